/*
 * Keeps one deep link's query parameters as Strings and hands them out through getters named
 * differently from the fields. The starting* fields are read back as pickup values, the ending*
 * fields as dropoff values, and pickupPoint as the pickup display text.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

/**
 * Serializable so a deep link can be passed in an Intent and in Bundles. Each field is the
 * link's query parameter of the same name, so any parameter missing from the link stays null.
 */
public class DLInfo implements Serializable {

    private String action;
    private String startingAddress;
    private String startingLat;
    private String startingLong;
    /**
     * The getters expose this as getPickupRef, so callers see "Ref" rather than the query key's
     * spelling.
     */
    private String startingAddressreference;
    private String pickupPoint;
    private String endingAddress;
    private String endingLat;
    private String endingLong;
    private String endingAddressreference;
    private String promoCode;

    /**
     * All eleven arguments are Strings taken by position, so swapping two of them still compiles.
     * The order is the starting fields, pickupPoint, the ending fields, then promoCode.
     */
    public DLInfo(String action, String startingAddress, String startingLat, String startingLong, String startingAddressreference, String pickupPoint,
                  String endingAddress, String endingLat, String endingLong, String endingAddressreference, String promoCode) {
        this.action = action;
        this.startingAddress = startingAddress;
        this.startingLat = startingLat;
        this.startingLong = startingLong;
        this.startingAddressreference = startingAddressreference;
        this.pickupPoint = pickupPoint;
        this.endingAddress = endingAddress;
        this.endingLat = endingLat;
        this.endingLong = endingLong;
        this.endingAddressreference = endingAddressreference;
        this.promoCode = promoCode;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns startingAddress. The pickup getters map the starting* fields one to one.
     */
    public String getPickupName() {
        return startingAddress;
    }

    public String getPickupLat() {
        return startingLat;
    }

    public String getPickupLng() {
        return startingLong;
    }

    public String getPickupRef() {
        return startingAddressreference;
    }

    /**
     * Returns pickupPoint rather than startingAddress, so the displayed pickup text can differ
     * from the pickup name.
     */
    public String getPickupDisplay() {
        return pickupPoint;
    }

    /**
     * Returns endingAddress. The dropoff getters map the ending* fields in the same way the pickup
     * getters map the starting* fields.
     */
    public String getDropoffName() {
        return endingAddress;
    }

    public String getDropoffLat() {
        return endingLat;
    }

    public String getDropoffLng() {
        return endingLong;
    }

    public String getDropoffRef() {
        return endingAddressreference;
    }

    public String getPromoCode() {
        return promoCode;
    }
}
