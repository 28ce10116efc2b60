package com.obsatix.comfortaust.Parser;

/**
 * Not Serializable, so it cannot go into a Bundle as it is.
 */
public class CreditCardInfo {

    /**
     * The fields are package-private, so other classes in this package can read or change them
     * without going through the setters.
     */
    String holderName;
    /**
     * Token, card number and expiry are Strings, so leading zeros survive where an int would drop
     * them.
     */
    String accountToken;
    String cardNumber;
    String cardScheme;
    String expiryMonth;
    String expiryYear;

    public CreditCardInfo(){}


    /**
     * The order is holder name, account token, card number, scheme, expiry month, expiry year; all
     * six are Strings, so a swap compiles silently.
     */
    public CreditCardInfo(String holderName,String accountToken,String cardNumber,String cardScheme,String expiryMonth,String expiryYear){
        this.holderName=holderName;
        this.accountToken=accountToken;
        this.cardNumber=cardNumber;
        this.cardScheme=cardScheme;
        this.expiryMonth=expiryMonth;
        this.expiryYear=expiryYear;

    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardScheme() {
        return cardScheme;
    }

    public void setCardScheme(String cardScheme) {
        this.cardScheme = cardScheme;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }
}
