package com.obsatix.comfortaust.Parser;

/**
 * Not Serializable, unlike BookingInfo, so it cannot go into a Bundle as it is.
 */
public class BookingFare {


    private String currencyCode;
    private String description;
    /**
     * Base and toll fares are doubles, so sums can show rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double baseFare;
    private String discountCode;
    private double tollFare;

    public double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public double getTollFare() {
        return tollFare;
    }

    public void setTollFare(double tollFare) {
        this.tollFare = tollFare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
