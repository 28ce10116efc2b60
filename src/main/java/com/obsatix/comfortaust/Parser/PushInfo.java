package com.obsatix.comfortaust.Parser;

import java.io.Serializable;

/**
 * Serializable because a push travels in Intents and Bundles; its AddressLocation fields are
 * serializable for the same reason. The fields follow the push data keys (type, alert, sound,
 * content-available, id, refId, surveyType, surveyid, ...). A slot a push type does not use holds
 * a single space, and the prefs copy keeps only the first eight slots.
 */
public class PushInfo implements Serializable {

    private String type;
    private String alert;
    private String sound;
    private String contentAvailable;
    private String id;
    private String refId;
    private String surveyType;
    private String surveyId;
    private String promptToChangeVehicle;
    private String alert2;
    private String carFare;
    private String fareCalculationTime;
    private AddressLocation pickupAddress;
    private AddressLocation dropoffAddress;

    public PushInfo(String type, String alert, String sound, String contentAvailable, String id, String refId, String surveyType, String surveyId) {
        this.type = type;
        this.alert = alert;
        this.sound = sound;
        this.contentAvailable = contentAvailable;
        this.id = id;
        this.refId = refId;
        this.surveyType = surveyType;
        this.surveyId = surveyId;
    }

    /**
     * Type 2 (fare) form: the eight slots plus the vehicle-change prompt, the second alert, the
     * fare and the fare calculation time.
     */
    public PushInfo(String type, String alert, String sound, String contentAvailable, String id, String refId, String surveyType, String surveyId,
                    String promptToChangeVehicle, String alert2, String carFare, String fareCalculationTime) {
        this(type, alert, sound, contentAvailable, id, refId, surveyType, surveyId);
        this.promptToChangeVehicle = promptToChangeVehicle;
        this.alert2 = alert2;
        this.carFare = carFare;
        this.fareCalculationTime = fareCalculationTime;
    }

    /**
     * Type 8 (booking) form; the slots after sound stay null.
     */
    public PushInfo(String type, String alert, String sound, AddressLocation pickupAddress, AddressLocation dropoffAddress) {
        this.type = type;
        this.alert = alert;
        this.sound = sound;
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
    }

    public String getPushType() {
        return type;
    }

    public String getMessage() {
        return alert;
    }

    public String getJobNo() {
        return sound;
    }

    public String getOsId() {
        return contentAvailable;
    }

    public String getItemId() {
        return id;
    }

    public String getRefId() {
        return refId;
    }

    public String getPassengerName() {
        return surveyType;
    }

    public String getAdditionalInstruction() {
        return surveyId;
    }

    public AddressLocation getPickupAddress() {
        return pickupAddress;
    }

    public AddressLocation getDropoffAddress() {
        return dropoffAddress;
    }
}
