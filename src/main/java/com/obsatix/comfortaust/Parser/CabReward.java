/*
 * Serializable reward entry holding an id, points, a title and an expiry. The longer constructor
 * adds a total, a code, a description and a list of transactions. The short constructor leaves
 * those extras at null or zero, so getTransactions can return null. There are no setters, so
 * values are fixed once the object is built.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;
import java.util.List;

public class CabReward implements Serializable {
    private int rewardId;
    private int points;
    private String title;
    private int expiry;
    private int totalPoints;
    private String code;
    private String description;
    private List<RewardTransaction> transactions;


    public CabReward(int rewardId, int points, String title, int expiry) {
        this.rewardId = rewardId;
        this.points = points;
        this.title = title;
        this.expiry = expiry;
    }

    public CabReward(int rewardId, int points, String title, int expiry,int totalPoints,String code,String description,List<RewardTransaction> transactions) {
        this.rewardId = rewardId;
        this.totalPoints=totalPoints;
        this.transactions=transactions;
        this.code=code;
        this.description=description;
        this.points = points;
        this.title = title;
        this.expiry = expiry;
    }

    public List<RewardTransaction> getTransactions() {
        return transactions;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns totalPoints, which the four-argument constructor leaves at 0.
     */
    public int getPendingPoints() {
        return totalPoints;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the description argument of the long constructor, or null when the short one was
     * used.
     */
    public String getRewardName() {
        return description;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getPoints() {
        return points;
    }

    public int getExpiry() {
        return expiry;
    }
}
