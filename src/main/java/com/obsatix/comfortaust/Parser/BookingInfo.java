/*
 * Serializable booking record holding pickup and drop-off points, route and stop data, vehicle and
 * driver details, and fare and payment values. It is filled either through the long constructor or
 * field by field with setters after the no-argument constructor. Many accessor names do not match
 * the field they touch, so code that reads or writes a value must follow the field, not the method
 * name. Coordinates, times and stop counts are kept as Strings, and nothing here parses them.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

public class BookingInfo implements Serializable {

    private String destination;
    private String paymentMethod;
    private String couponCode;
    private String extra;
    private String addNote;
    private String pickupTime;
    private String bookingId;
    private String pickupLat;
    private String pickupLng;
    private String dropoffLat;
    private String dropoffLng;
    private String routeId;
    private String status;
    private String driverId;
    private String vehicleType;
    private String serviceLevel;
    private String createdAt;
    private String remark;
    private String vehicleNo;
    private String vehicleColor;
    private boolean shared;
    /**
     * bookingNumber is public and has no accessor. The long constructor sets it, and other code
     * reads or writes it directly.
     */
    public String bookingNumber;
    private String endpoint;
    private String refId;
    private String note;
    private String dropoffAddress;
    private String pickupAddress;
    private String routeDesc;
    private String routeName;
    private String stopCount;
    private String stopName;
    private String stopCode;
    private String eta;
    private String discountCode;
    private String fareId;
    private String fareType;
    private String secondaryRemark;
    private String cancelReason;
    private boolean paid;
    private String reference;
    /**
     * Surcharge and fare are doubles, so amounts can carry binary rounding, such as 0.1 + 0.2
     * giving 0.30000000000000004.
     */
    private double surcharge;
    private String tariffCode;
    private String tariffName;
    private String pickupLabel;
    private int passengerCount;
    private String vehicleName;
    private CarType carType;
    private int waitTime;
    private double fare;
    private String timezone;
    private String notes;
    private String bookingType;
    private String serviceType;
    private String customerName;
    private boolean roundTrip;
    private String extraNote;
    /**
     * Only the long constructor sets version, and getVersion reads it.
     */
    private int version;
    private boolean completed;
    /**
     * active starts true under both constructors because neither assigns it; only setSelected
     * changes it.
     */
    private boolean active=true;
    private int bookingTypeId;


    public BookingInfo() {
    }

    /**
     * Arguments are positional and mostly Strings, so a swapped pair compiles silently. Several go
     * to differently named fields: driverName goes to vehicleName, pickup_datetime to pickupTime
     * and bookingNum to bookingNumber. addNote, note, extra, reference, cancelReason, pickupLabel
     * and extraNote are not set here; only their setters fill them.
     */
    public BookingInfo( String bookingType,String serviceType,CarType carType,int passenger_count,String pickup_datetime,String destination,
                        String bookingId, String pickupLat, String pickupLng,
                        String dropoffLat,String dropoffName, String dropoffLng, String routeId, String status, String driverId,
                        String vehicleType, String serviceLevel, String vehicleNo, String vehicleColor,
                        boolean shared,String remark,String endpoint,String refId,
                        String dropoffAddress, String pickupAddress, String routeDesc, String routeName, String stopCount, String stopName,
                        String stopCode, String eta,String discountCode,String fareId,String fareType,String driverName,String createdAt,String paymentMethod,boolean roundTrip,String bookingNum,
                        String couponCode,String notes,String timezone,int waitTime,double fare,double surcharge,String tariffCode,String tariffName,
                        int version,boolean completed) {
        this.surcharge=surcharge;
        this.tariffCode=tariffCode;
        this.tariffName=tariffName;
        this.passengerCount=passenger_count;
        this.vehicleName=driverName;
        this.carType=carType;
        this.couponCode =couponCode;
        this.waitTime=waitTime;
        this.fare=fare;
        this.timezone=timezone;
        this.notes=notes;
        this.bookingType=bookingType;
        this.serviceType=serviceType;
        this.destination=destination;
        this.pickupTime=pickup_datetime;
        this.paymentMethod=paymentMethod;
        this.bookingNumber=bookingNum;
        this.roundTrip=roundTrip;
        this.destination=destination;
        this.createdAt=createdAt;
        this.bookingId = bookingId;
        this.pickupLat = pickupLat;
        this.pickupLng = pickupLng;
        this.destination=destination;
        this.dropoffLat = dropoffLat;
        this.dropoffLng = dropoffLng;
        this.routeId = routeId;
        this.status = status;
        this.driverId = driverId;
        this.vehicleType = vehicleType;
        this.serviceLevel = serviceLevel;
        this.vehicleNo = vehicleNo;
        this.vehicleColor = vehicleColor;
        this.shared = shared;
        this.remark = remark;
        this.endpoint=endpoint;
        this.refId=refId;
        this.dropoffAddress=dropoffAddress;
        this.pickupAddress=pickupAddress;
        this.routeDesc = routeDesc;
        this.routeName = routeName;
        this.stopCount = stopCount;
        this.stopName = stopName;
        this.stopCode = stopCode;
        this.eta=eta;
        this.discountCode=discountCode;
        this.fareId =fareId;
        this.fareType =fareType;
        this.version=version;
        this.completed=completed;
    }


    public String getDestination(){
        return destination;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getPassengerCount() {
        return passengerCount;
    }

    public String getPickupTime(){
        return pickupTime;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getPickupLat() {
        return pickupLat;
    }

    public String getPickupLng() {
        return pickupLng;
    }

    public String getDropoffLat() {
        return dropoffLat;
    }

    public String getDropoffLng() {
        return dropoffLng;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getStatus() {
        return status;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }


    public String getRemark() {
        return remark;
    }


    public String getRefId() {
        return refId;
    }

    /**
     * Returns the completed flag, set only by the long constructor; the class has no separate
     * wheelchair field.
     */
    public boolean isWheelchair() {
        return completed;
    }

    public String getReference() {
        return reference;
    }

    public double getFare() {
        return fare;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    public void setPassengerCount(int passengerCount) {
        this.passengerCount = passengerCount;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }

    /**
     * Stores into pickupLabel, which has no getter in this class.
     */
    public void setConfirmationTime(String pickupLabel) {
        this.pickupLabel = pickupLabel;
    }

    /**
     * Sets the active flag that isActive returns.
     */
    public void setSelected(boolean active) {
        this.active = active;
    }

    public int getWaitTime() {
        return waitTime;
    }

    /**
     * Stores into cancelReason, which getCancelReason returns.
     */
    public void setCarFare(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setAddNote(String addNote) {
        this.addNote = addNote;
    }

    public boolean isActive() {
        return active;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Fills the extra field that getExtra returns.
     */
    public void setCompanyName(String extra) {
        this.extra = extra;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setSecondaryRemark(String secondaryRemark) {
        this.secondaryRemark = secondaryRemark;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    /**
     * Returns refId, the same value as getRefId.
     */
    public String getPromoCode() {
        return refId;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public String getBookingType() {
        return bookingType;
    }

    public void setFareId(String fareId) {
        this.fareId = fareId;
    }

    public String getExtra() {
        return extra;
    }

    public void setFareType(String fareType) {
        this.fareType = fareType;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    /**
     * Returns an empty string instead of null when no drop-off address is set. getPickupAddress
     * does the same, while the other getters can return null.
     */
    public String getDropoffAddress() {
        return (dropoffAddress!=null?dropoffAddress:"");
    }


    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public String getPickupAddress() {
        return (pickupAddress!=null?pickupAddress:"");
    }

    public void setPickupLat(String pickupLat) {
        this.pickupLat = pickupLat;
    }


    public String getVehicleName() {
        return vehicleName;
    }

    public void setPickupLng(String pickupLng) {
        this.pickupLng = pickupLng;
    }

    public CarType getCarType() {
        return carType;
    }

    public void setDropoffLat(String dropoffLat) {
        this.dropoffLat = dropoffLat;
    }

    public String getRouteDesc() {
        return routeDesc;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStopCount() {
        return stopCount;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getEta() {
        return eta;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the discountCode set by the long constructor or by setDiscountCode.
     */
    public String getDiscountCodeText() {
        return discountCode;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getFareId() {
        return fareId;
    }

    /**
     * Stores into reference, which getReference returns.
     */
    public void setJobNo(String reference) {
        this.reference = reference;
    }

    public String getFareType() {
        return fareType;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Takes an int and stores it in bookingTypeId. getBookingType still returns the String
     * bookingType, which this call does not change.
     */
    public void setBookingType(int bookingTypeId) {
        this.bookingTypeId = bookingTypeId;
    }
}
