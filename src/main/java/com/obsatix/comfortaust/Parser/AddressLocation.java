/*
 * Serializable address value, also handed to PushInfo, holding street parts, region data,
 * distance, an address type and the bus services at the place. Each constructor fills a different
 * subset of fields and leaves the rest at Java defaults (null, false, 0). Building name, area,
 * region and postal code have getters but no setters, so only a constructor can fill them.
 * Sequence has only a setter, and flagged has no accessor at all.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;
import java.util.List;

public class AddressLocation implements Serializable {
     private String name;
     private String unitNumber;
     private String streetNumber;
     private String streetName;
     private String buildingName;
     private String area;
     private String postalCode;
     private String country;
     private String region;
     private boolean flagged;
     private AddressTypeEnum addressType;
     private String city;
     private double distance;
     private boolean accessible;
     /**
      * Null unless setBusRoutes is called; getBusServices returns this same list reference, not a
      * copy.
      */
     private List<BusService> busServices;
     private int sequence;



    public AddressLocation(){}

    /**
     * Sets only the three street parts; city, region, country and every other field stay null.
     */
    public AddressLocation(String unitNumber, String streetNumber, String streetName) {
        this.unitNumber = unitNumber;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
    }

    /**
     * Adds city, region and country to the three street parts; building name, area and postal code
     * stay null.
     */
    public AddressLocation(String unitNumber, String streetNumber, String streetName, String city, String region,String country) {
        this.unitNumber = unitNumber;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.city = city;
        this.region=region;
        this.country=country;
    }

    /**
     * Takes building name first, then the six fields of the previous constructor in the same
     * order. All seven are Strings, so a misordered call still compiles.
     */
    public AddressLocation(String buildingName,String unitNumber, String streetNumber, String streetName, String city,String region,String country) {
        this.unitNumber = unitNumber;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.city = city;
        this.buildingName = buildingName;
        this.region=region;
        this.country=country;
    }

    /**
     * Area comes first and building name second here, the reverse of the constructor above. Only
     * this constructor sets area, postal code and flagged.
     */
    public AddressLocation(String area, String buildingName, String unitNumber,String streetNumber,String streetName, String postalCode, String city,String region,boolean flagged,String country) {
        this.buildingName = buildingName;
        this.area = area;
        this.unitNumber = unitNumber;
        this.streetNumber = streetNumber;
        this.streetName = streetName;
        this.postalCode = postalCode;
        this.city=city;
        this.city=city;
        this.region=region;
        this.flagged=flagged;
        this.country=country;
    }

    public String getName() {
        return name;
    }

    public void setDistance(double distance){
        this.distance = distance;
    }

    public void setSequence(int sequence){
        this.sequence = sequence;
    }

    public void setAddressType(AddressTypeEnum addressType) {
        this.addressType = addressType;
    }

    public void setName(String name){
        this.name = name;
    }


    /**
     * Stores the list in busServices, which getBusServices reads back.
     */
    public void setBusRoutes(List<BusService> busServices) {
        this.busServices = busServices;
    }

    public void setAccessible(boolean accessible) {
        this.accessible = accessible;
    }

    public double getDistance(){
        return distance;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isAccessible() {

        return accessible;
    }

    public List<BusService> getBusServices() {
        return busServices;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getCity() {
        return city;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getRegion() {
        return region;
    }

    public String getArea() {
        return area;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public AddressTypeEnum getAddressType(){
        return this.addressType;
    }
}
