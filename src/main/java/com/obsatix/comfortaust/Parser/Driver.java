package com.obsatix.comfortaust.Parser;

/**
 * The driver and vehicle of a booking as the driver poll returns them. Status 2 means the
 * booking is still being served; the coordinates are Strings and must be parsed before map use.
 */
public class Driver {

    private String naMessage;
    private int status;
    private String driverName;
    private String driverHandphoneNumber;
    private String cabNumber;
    private String vehicleType;
    private String taxiLat;
    private String taxiLong;

    public Driver(String naMessage, int status, String driverName, String driverHandphoneNumber, String cabNumber, String vehicleType,
                  String taxiLat, String taxiLong) {
        this.naMessage = naMessage;
        this.status = status;
        this.driverName = driverName;
        this.driverHandphoneNumber = driverHandphoneNumber;
        this.cabNumber = cabNumber;
        this.vehicleType = vehicleType;
        this.taxiLat = taxiLat;
        this.taxiLong = taxiLong;
    }

    public String getMessage() {
        return naMessage;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return driverHandphoneNumber;
    }

    /**
     * Shown as the marker snippet.
     */
    public String getSubtitle() {
        return cabNumber;
    }

    /**
     * Shown as the marker title, after the booking's extra text.
     */
    public String getTitle() {
        return vehicleType;
    }

    public String getLatitude() {
        return taxiLat;
    }

    public String getLongitude() {
        return taxiLong;
    }
}
