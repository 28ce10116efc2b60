/*
 * Carries a status code, message and detail, plus an optional extra info string, as a Serializable
 * value object. Nothing is checked or parsed here, and all four values are read back unchanged
 * through getters.
 */
package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

public class StatusInfo implements Serializable {

    private String statusCode;
    private String statusMessage;
    private String statusDetail;

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Only the four-argument constructor assigns this. Objects built with the three-argument one
     * return null from getExtraInfo.
     */
    private String extraInfo;

    public StatusInfo(String statusCode, String statusMessage, String statusDetail) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.statusDetail = statusDetail;
    }

    public StatusInfo(String statusCode, String statusMessage, String statusDetail, String extraInfo) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.statusDetail = statusDetail;
        this.extraInfo=extraInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
