/*
 * Serializable bus stop holding coordinates, a stop code and name, minutes to arrival, a sequence
 * and an active flag. Every field has both a setter and a getter, some under other names.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

public class BusStop implements Serializable {
     private double latitude;
     private double longitude;
     private String stopCode;
     private String stopName;
     private int arrivalMinutes;
     private int sequence;
     private boolean active;


    public int getArrivalMinutes() {
        return arrivalMinutes;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Stores minutes to arrival, which getArrivalMinutes reads back; no distance is kept.
     */
    public void setDistance(int arrivalMinutes) {
        this.arrivalMinutes = arrivalMinutes;
    }

    /**
     * Stores the stop code, which getStopCode returns.
     */
    public void setAddress(String stopCode) {
        this.stopCode = stopCode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getStopCode() {
        return stopCode;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setBusStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getStopName() {
        return stopName;
    }

    public boolean isActive() {
        return active;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSequence() {
        return sequence;
    }
}
