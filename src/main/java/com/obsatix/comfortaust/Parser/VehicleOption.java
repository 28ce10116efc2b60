package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

/**
 * One vehicle the server offers for a booking. Serializable so the chosen option can be passed in
 * a Bundle. eta is a zoned timestamp (yyyy-MM-dd'T'HH:mm:ssZZ); selected is view state set by the
 * options dialog.
 */
public class VehicleOption implements Serializable {

    private String bookingReference;
    private String eta;
    private String driverId;
    private String pickupStopSeq;
    private String matchType;
    private String destStopSeq;
    private String jobNo;
    private String vehicleId;
    private String driverBusRouteId;
    private boolean selected;

    public VehicleOption(String bookingReference, String eta, String driverId, String pickupStopSeq, String matchType, String destStopSeq,
                         String jobNo, String vehicleId, String driverBusRouteId) {
        this.bookingReference = bookingReference;
        this.eta = eta;
        this.driverId = driverId;
        this.pickupStopSeq = pickupStopSeq;
        this.matchType = matchType;
        this.destStopSeq = destStopSeq;
        this.jobNo = jobNo;
        this.vehicleId = vehicleId;
        this.driverBusRouteId = driverBusRouteId;
    }

    /**
     * The vehicle's id, shown as the option's name.
     */
    public String getName() {
        return vehicleId;
    }

    public String getEta() {
        return eta;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
