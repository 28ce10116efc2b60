/*
 * Holds one trip receipt: identifiers, driver and vehicle details, pickup and dropoff times, each
 * fare component, the surcharge list and payment card details. The single constructor takes every
 * value as given and computes or checks nothing. So totalAmount, subtotal and surchargeTotal need
 * not equal the sum of their parts, and the source supplying them decides how they relate. Times
 * are kept as Strings in whatever format they arrive.
 */
package com.obsatix.comfortaust.Parser;

import java.util.List;

public class eReceipt
{
    private String receiptId;
    private String plateNumber;
    private String tripId;

    /**
     * The list is kept by reference. getSurcharges returns the same list that was passed in, so
     * changes made through either side show up in this receipt.
     */
    private List<Surcharge> surcharges;
    private String vehicleModel;
    private String merchantName;

    private String driverName;
    private String pickupTime;
    private String dropoffTime;

    private String storeName;
    /**
     * Amounts are binary doubles, so a value such as 0.1 is not stored exactly and sums can carry
     * small rounding residue. Format them for display rather than comparing them with ==.
     */
    private double subtotal;
    private double baseFare;
    private double distanceFare;

    private String receiptTitle;
    private double discount;
    private double timeFare;
    private double tollFee;
    private double bookingFee;

    private double tipAmount;
    private double taxAmount;
    private double serviceFee;
    private double surchargeTotal;
    private double totalAmount;
    private String paymentMethod;

    /**
     * Being a String, cardLast4 keeps leading zeros such as "0042" that a numeric type would drop.
     */
    private String cardLast4;
    private String cardType;



    /**
     * Parameters follow an order unrelated to the field layout, with runs of adjacent doubles and
     * Strings. Swapping two of them compiles without error, so callers must match this positional
     * order exactly.
     */
    public eReceipt(String merchantName, List<Surcharge> surcharges, String receiptId, String plateNumber, String driverName, String pickupTime, String dropoffTime, double baseFare, double distanceFare, double timeFare, double tollFee, double bookingFee, double tipAmount, double taxAmount, double serviceFee, double totalAmount, String paymentMethod, String cardLast4, String cardType, String tripId, double surchargeTotal, String vehicleModel, String storeName, double subtotal, double discount, String receiptTitle)
    {
        this.receiptId=receiptId;
        this.plateNumber=plateNumber;
        this.tripId = tripId;
        this.surcharges=surcharges;
        this.vehicleModel=vehicleModel;
        this.merchantName = merchantName;
        this.driverName = driverName;
        this.pickupTime = pickupTime;
        this.dropoffTime = dropoffTime;
        this.storeName = storeName;
        this.subtotal = subtotal;
        this.baseFare = baseFare;
        this.distanceFare = distanceFare;
        this.receiptTitle = receiptTitle;
        this.discount = discount;
        this.timeFare = timeFare;
        this.surcharges = surcharges;
        this.tollFee = tollFee;
        this.bookingFee = bookingFee;
        this.tipAmount = tipAmount;
        this.taxAmount = taxAmount;
        this.serviceFee = serviceFee;
        this.surchargeTotal = surchargeTotal;
        this.totalAmount = totalAmount;
        this.paymentMethod = paymentMethod;
        this.cardLast4 = cardLast4;
        this.cardType = cardType;
    }

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getDiscount() {
        return discount;
    }

    public double getSurchargeTotal() {
        return surchargeTotal;
    }

    public List<Surcharge> getSurcharges() {
        return surcharges;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getTripId() {
        return tripId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getDropoffTime() {
        return dropoffTime;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public double getDistanceFare() {
        return distanceFare;
    }

    public double getTimeFare() {
        return timeFare;
    }

    public double getTollFee() {
        return tollFee;
    }

    public double getBookingFee() {
        return bookingFee;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public double getServiceFee() {
        return serviceFee;
    }



    public double getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getCardLast4() {
        return cardLast4;
    }

    public String getCardType() {
        return cardType;
    }
}
