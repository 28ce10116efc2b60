/*
 * Setter names do not match the fields: setStatus fills code, setMessage fills referrerName and
 * setReferralCode fills inviteLink. Only inviteLink has a getter.
 */
package com.obsatix.comfortaust.Parser;

public class ReferralCode {

    String code;
    String referrerName;
    String inviteLink;

    public String getInviteLink() {
        return inviteLink;
    }

    public void setStatus(String code) {
        this.code = code;
    }

    public void setMessage(String referrerName) {
        this.referrerName = referrerName;
    }

    public void setReferralCode(String inviteLink) {
        this.inviteLink = inviteLink;
    }
}
