package com.obsatix.comfortaust.Parser;

/**
 * One row of tableMobiles: row id, country code, mobile number, status ("1" for the number signed
 * up with, "0" for numbers added later) and time stamp, all as text.
 */
public class Mobile {

    private String id;
    private String countryCode;
    private String mobileNo;
    private String mobileStatus;
    private String timeStamp;

    public Mobile(String id, String countryCode, String mobileNo, String mobileStatus, String timeStamp) {
        this.id = id;
        this.countryCode = countryCode;
        this.mobileNo = mobileNo;
        this.mobileStatus = mobileStatus;
        this.timeStamp = timeStamp;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMobileNumber() {
        return mobileNo;
    }
}
