/*
 * Plain fare holder whose accessor names differ from its fields. setFare and getFlatFare use
 * baseFare, setConcessionFare and getConcessionFare use tollFare, and setMessage and getMessage
 * use discountCode. setFareId fills currencyCode and setStatus fills description. Unlike most
 * classes in this package, it is not Serializable.
 */
package com.obsatix.comfortaust.Parser;

public class BookingFare {


    private String currencyCode;
    private String description;
    private double baseFare;
    private String discountCode;
    private double tollFare;

    public double getFlatFare() {
        return baseFare;
    }

    public void setFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public void setMessage(String discountCode) {
        this.discountCode = discountCode;
    }

    public double getConcessionFare() {
        return tollFare;
    }

    public void setConcessionFare(double tollFare) {
        this.tollFare = tollFare;
    }

    public void setStatus(String description) {
        this.description = description;
    }

    public String getMessage() {
        return discountCode;
    }

    public void setFareId(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
