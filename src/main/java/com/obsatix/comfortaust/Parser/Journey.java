/*
 * Read-only trip record. Every value, including fare, distance, duration, rating and times, is
 * kept as a String exactly as passed to the constructor, and there are only getters.
 */
package com.obsatix.comfortaust.Parser;

public class Journey {
    private String journeyId;
    private String startTime;
    private String endTime;
    private String fromStop;
    private String toStop;
    private String fare;
    private String driverName;
    private String status;
    private String vehicleNo;
    private String notes;
    private String riderName;
    private String distance;
    private String duration;
    private String pickupLabel;
    private String dropoffLabel;
    private String rating;
    private String updatedAt;
    private String createdAt;

    /**
     * All eighteen arguments are Strings, so order matters and a swap compiles silently. The
     * argument order differs from the field order: status comes before driverName, and distance
     * comes before riderName and notes. createdAt comes before updatedAt.
     */
    public Journey(String journeyId,String startTime,String endTime,String fromStop,String toStop,String fare,String status,String driverName,String vehicleNo,String distance,String riderName,String notes,String duration,String pickupLabel,String dropoffLabel,String rating,String createdAt,String updatedAt){
    this.journeyId=journeyId;
    this.startTime=startTime;
    this.endTime=endTime;
    this.fromStop=fromStop;
    this.toStop=toStop;
    this.fare=fare;
    this.driverName=driverName;
    this.status=status;
    this.vehicleNo=vehicleNo;
    this.distance=distance;
    this.notes=notes;
    this.duration=duration;
    this.pickupLabel=pickupLabel;
    this.riderName=riderName;
    this.rating=rating;
    this.dropoffLabel=dropoffLabel;
        this.createdAt=createdAt;
        this.updatedAt=updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDuration() {
        return duration;
    }

    public String getPickupLabel() {
        return pickupLabel;
    }

    public String getDropoffLabel() {
        return dropoffLabel;
    }

    public String getRating() {
        return rating;
    }

    public String getDistance() {
        return distance;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFromStop() {
        return fromStop;
    }

    public String getToStop() {
        return toStop;
    }

    /**
     * Fare is stored as a String, so sorting or summing fares needs a parse outside this class.
     */
    public String getFare() {
        return fare;
    }

    public String getStatus() {
        return status;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getRiderName() {
        return riderName;
    }

    public String getNotes() {
        return notes;
    }
}
