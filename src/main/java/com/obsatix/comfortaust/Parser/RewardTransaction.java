package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

/**
 * One cab-points transaction. Serializable because CabReward, which holds a list of these, is.
 * Positive points are earned, negative ones spent.
 */
public class RewardTransaction implements Serializable {

    private int cabPoints;
    private String datetime;
    private String desc;

    public RewardTransaction(int cabPoints, String datetime, String desc) {
        this.cabPoints = cabPoints;
        this.datetime = datetime;
        this.desc = desc;
    }

    public int getPoints() {
        return cabPoints;
    }

    public String getDate() {
        return datetime;
    }

    public String getDescription() {
        return desc;
    }
}
