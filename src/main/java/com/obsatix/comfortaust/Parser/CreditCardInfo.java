package com.obsatix.comfortaust.Parser;

/**
 * Not Serializable, so it cannot go into a Bundle as it is.
 */
public class CreditCardInfo {

    /**
     * The fields are package-private, so other classes in this package can read or change them
     * without going through the setters.
     */
    String cardNumber;
    /**
     * Card number, expiry and cvv are Strings, so leading zeros survive where an int would drop
     * them.
     */
    String expiry;
    String cvv;
    String holderName;
    String brand;
    String token;

    public CreditCardInfo(){}


    /**
     * The order is number, expiry, cvv, holder, brand, token; all six are Strings, so a swap
     * compiles silently.
     */
    public CreditCardInfo(String cardNumber,String expiry,String cvv,String holderName,String brand,String token){
        this.cardNumber=cardNumber;
        this.expiry=expiry;
        this.cvv=cvv;
        this.holderName=holderName;
        this.brand=brand;
        this.token=token;

    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
