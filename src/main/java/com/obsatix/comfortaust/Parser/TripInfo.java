package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

/**
 * One past trip, built from a stored history entry. Serializable so a trip can be passed in a
 * Bundle. Fields follow the entry's JSON keys; coordinates are Strings, and callers read "0.0" as
 * no coordinate. The address references identify the pickup and drop-off, and pickupPoint is the
 * free-text pickup point.
 */
public class TripInfo implements Serializable {

    private String date;
    private String driverName;
    private String driverHandphoneNumber;
    private String cabNumber;
    private String vehicleType;
    private String startingAddressReference;
    private String startingAddress;
    private String pickupPoint;
    private String startingLat;
    private String startingLong;
    private String endingAddressReference;
    private String endingAddress;
    private String endingLat;
    private String endingLong;
    private String bookingChannel;
    private String refId;
    private String taxi;

    public TripInfo(String date, String driverName, String driverHandphoneNumber, String cabNumber, String vehicleType,
                    String startingAddressReference, String startingAddress, String pickupPoint, String startingLat, String startingLong,
                    String endingAddressReference, String endingAddress, String endingLat, String endingLong,
                    String bookingChannel, String refId, String taxi) {
        this.date = date;
        this.driverName = driverName;
        this.driverHandphoneNumber = driverHandphoneNumber;
        this.cabNumber = cabNumber;
        this.vehicleType = vehicleType;
        this.startingAddressReference = startingAddressReference;
        this.startingAddress = startingAddress;
        this.pickupPoint = pickupPoint;
        this.startingLat = startingLat;
        this.startingLong = startingLong;
        this.endingAddressReference = endingAddressReference;
        this.endingAddress = endingAddress;
        this.endingLat = endingLat;
        this.endingLong = endingLong;
        this.bookingChannel = bookingChannel;
        this.refId = refId;
        this.taxi = taxi;
    }

    public String getBookingDate() {
        return date;
    }

    public String getVehicleNumber() {
        return cabNumber;
    }

    public String getCarType() {
        return vehicleType;
    }

    public String getPickupId() {
        return startingAddressReference;
    }

    public String getPickupAddress() {
        return startingAddress;
    }

    public String getPickupReference() {
        return pickupPoint;
    }

    public String getPickupLatitude() {
        return startingLat;
    }

    public String getPickupLongitude() {
        return startingLong;
    }

    public String getDropoffId() {
        return endingAddressReference;
    }

    public String getDropoffAddress() {
        return endingAddress;
    }

    public String getDropoffLatitude() {
        return endingLat;
    }

    public String getDropoffLongitude() {
        return endingLong;
    }

    /**
     * The booking channel, shown in the history row's status slot.
     */
    public String getStatus() {
        return bookingChannel;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * The "taxi" value, shown as the receipt's trip line.
     */
    public String getDescription() {
        return taxi;
    }
}
