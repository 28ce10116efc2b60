package com.obsatix.comfortaust.Parser;

/**
 * One country in the country picker: name, calling code, two-letter ISO code and the dial code
 * (the same digits as the calling code in every entry the app builds).
 */
public class CountryCode {

    private String name;
    private String code;
    private String isoCode;
    private String dialCode;

    public CountryCode(String name, String code, String isoCode, String dialCode) {
        this.name = name;
        this.code = code;
        this.isoCode = isoCode;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }
}
