package com.obsatix.comfortaust.Parser;

/**
 * Only inviteLink has a getter; code and referrerName are package-private and can be read back
 * only from within this package.
 */
public class ReferralCode {

    String code;
    String referrerName;
    String inviteLink;

    public String getInviteLink() {
        return inviteLink;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }
}
