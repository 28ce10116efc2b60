/*
 * Holds the app-wide configuration values received in one large positional constructor call and
 * exposes them through read-only getters, several named differently from the field they return.
 * Most values are kept as Strings, so any numeric or flag meaning is left for callers to parse.
 * Only a few are typed int or boolean. There are no setters, so the values are fixed after
 * construction, except that the two CarType lists and the Advertisement are held by reference.
 */
package com.obsatix.comfortaust.Parser;

import android.util.Log;

import java.util.List;

public class Setting {

    private String preAuth;
    /**
     * These int fields come back as numbers through getRatingValidDays, getSearchDelay,
     * getMinSearchLength and getStatusInterval. An instance built with the no-argument constructor
     * reports 0 for each of them.
     */
    private int driverRatingCutoffInDay, delayAddressSearch;
    private int minKeystroke, bookingStatusIntervalAtHomePage;

    private String preAuthAmount;
    private boolean rewardEnabled;
    private int minRedemptionPoint;
    private String rewardsReminderDuration;
    /**
     * This is a String field distinct from the int bookingStatusIntervalAtHomePage above, despite
     * the near-identical name. getStatusInterval returns the int one, not this.
     */
    private String bookingStatusIntevalAtHomePage;

    private String trackingMaxAdvanceBooking;
    private String androidVersion;
    private String androidForceUpdate;

    private String feedbackEmail;
    private String fareCalculationExpiry;
    /**
     * Callers read otpTimeOut through getOtpResendInterval and otpMaxRequest through
     * getOtpRetryLimit, so a search by field name alone will miss those uses.
     */
    private String otpTimeOut;
    private String otpMaxRequest;
    private String otpMaxRequestTime;
    private String cabSearchSeconds;

    private String advanceBookingMax;
    /**
     * resetAdvBadge is exposed as getNotificationSetting.
     */
    private String resetAdvBadge;
    private String numberOfMobiles;
    private String maxCancelBookingCount;
    private String bannerAdvShowTime;
    /**
     * maxBookingCount is exposed as getMaxPax.
     */
    private String maxBookingCount;

    private String maxCancelBookingTime;
    /**
     * showNearByTaxi is exposed as getBusServiceEnabled.
     */
    private String showNearByTaxi;
    private String enableSuggestedRoute;

    private String advanceBookingMin;
    private String trackingMax;
    private String bookingStatusInterval;
    private String bookingHistoryMaxCount;
    private String enableSmsDriver;
    private String enableCallDriver;
    private String enableEstFare;
    private String enableReceipt;
    private String serviceHotline;

    /**
     * The lists are stored as the exact references passed in, and the getters hand back those same
     * lists, so a change made by any holder is seen by all.
     */
    private List<CarType> carTypes;
    private List<CarType> vipCarTypes;

    private Advertisement advertisement;
    private String enableFreeText;
    private String rewardProfile;


    /**
     * This leaves every String, list and Advertisement null, every int 0 and rewardEnabled false.
     * The getters return these as they are, with no defaults substituted.
     */
    public Setting()
    {}

    /**
     * Parameters run in a different order from the fields, with long runs of adjacent Strings and
     * ints. A swapped argument therefore still compiles, so call sites must follow this exact
     * positional order.
     */
    public Setting(String androidVersion, String androidForceUpdate, String otpTimeOut, String otpMaxRequest, String otpMaxRequestTime, String cabSearchSeconds, String resetAdvBadge, String numberOfMobiles, String bannerAdvShowTime, String maxBookingCount, String maxCancelBookingCount, String maxCancelBookingTime, String showNearByTaxi, String advanceBookingMin, String advanceBookingMax, String trackingMax, String bookingStatusInterval, String bookingHistoryMaxCount, String enableSmsDriver, String enableCallDriver, String enableEstFare, String enableReceipt, String feedbackEmail, String serviceHotline, List<CarType> carTypes, String enableSuggestedRoute, String trackingMaxAdvanceBooking, Advertisement advertisement, String enableFreeText, List<CarType> vipCarTypes, String preAuth, String preAuthAmount, String fareCalculationExpiry, int bookingStatusIntervalAtHomePage, int minKeystroke, int delayAddressSearch, boolean rewardEnabled, String rewardsReminderDuration, String bookingStatusIntevalAtHomePage, int minRedemptionPoint, int driverRatingCutoffInDay) {
        this.preAuth = preAuth;
        this.driverRatingCutoffInDay = driverRatingCutoffInDay;
        this.delayAddressSearch = delayAddressSearch;
        this.minKeystroke = minKeystroke;
        this.bookingStatusIntervalAtHomePage = bookingStatusIntervalAtHomePage;
        this.preAuthAmount = preAuthAmount;
        this.rewardEnabled = rewardEnabled;
        this.minRedemptionPoint = minRedemptionPoint;
        this.rewardsReminderDuration = rewardsReminderDuration;
        this.bookingStatusIntevalAtHomePage = bookingStatusIntevalAtHomePage;

        this.trackingMaxAdvanceBooking = trackingMaxAdvanceBooking;
        this.androidVersion = androidVersion;
        this.androidForceUpdate = androidForceUpdate;
        this.feedbackEmail = feedbackEmail;
        this.fareCalculationExpiry = fareCalculationExpiry;
        this.otpTimeOut = otpTimeOut;
        this.otpMaxRequest = otpMaxRequest;
        this.otpMaxRequestTime = otpMaxRequestTime;
        this.cabSearchSeconds = cabSearchSeconds;
        this.advanceBookingMax = advanceBookingMax;
        this.resetAdvBadge = resetAdvBadge;
        this.numberOfMobiles = numberOfMobiles;
        this.bannerAdvShowTime = bannerAdvShowTime;
        this.maxCancelBookingCount = maxCancelBookingCount;
        this.maxBookingCount = maxBookingCount;
        this.maxCancelBookingTime = maxCancelBookingTime;
        this.showNearByTaxi = showNearByTaxi;
        this.enableSuggestedRoute=enableSuggestedRoute;
        this.advanceBookingMin = advanceBookingMin;
        this.trackingMax = trackingMax;
        this.bookingStatusInterval = bookingStatusInterval;
        this.bookingHistoryMaxCount = bookingHistoryMaxCount;
        this.enableSmsDriver = enableSmsDriver;
        this.enableCallDriver = enableCallDriver;
        this.enableEstFare = enableEstFare;
        this.enableReceipt = enableReceipt;
        this.serviceHotline = serviceHotline;
        this.carTypes=carTypes;
        this.vipCarTypes=vipCarTypes;
        this.advertisement = advertisement;
        this.enableFreeText = enableFreeText;
    }



    public String getReceiptEnabled() {
        return enableReceipt;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public String getServiceHotline() {
        return serviceHotline;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public String getFareCalculationExpiry() {
        return fareCalculationExpiry;
    }

    public String getTrackingMaxAdvanceBooking() {
        return trackingMaxAdvanceBooking;
    }

    public List<CarType> getVipCarTypes() {
        return vipCarTypes;
    }

    public List<CarType> getCarTypes() {
        return carTypes;
    }

    public String getSuggestedRouteEnabled() {
        return enableSuggestedRoute;
    }

    public int getStatusInterval() {
        return bookingStatusIntervalAtHomePage;
    }

    public int getMinSearchLength() {
        return minKeystroke;
    }

    public int getSearchDelay() {
        return delayAddressSearch;
    }

    public boolean isRewardEnabled() {
        // Writes the flag to the Android log at error level with the tag "reward enable" on every
        // call, not only when something fails.
        Log.e("reward enable",""+rewardEnabled);
        return rewardEnabled;
    }

    public int getRatingValidDays() {
        return driverRatingCutoffInDay;
    }

    public String getFreeTextEnabled()
    {
        return enableFreeText;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getForceUpdate() {
        return androidForceUpdate;
    }

    public String getOtpResendInterval() {
        return otpTimeOut;
    }

    public String getOtpRetryLimit() {
        return otpMaxRequest;
    }

    public String getOtpMaxRequestTime() {
        return otpMaxRequestTime;
    }

    public String getNotificationSetting() {
        return resetAdvBadge;
    }

    public String getMaxMobileCount() {
        return numberOfMobiles;
    }

    public String getBannerShowTime() {
        return bannerAdvShowTime;
    }

    public String getAdvanceBookingMin() {
        return advanceBookingMin;
    }

    public String getAdvanceBookingMax() {
        return advanceBookingMax;
    }

    public String getTrackCutoffMinutes() {
        return trackingMax;
    }

    public String getBookingStatusInterval() {
        return bookingStatusInterval;
    }

    public String getBookingHistoryMaxCount() {
        return bookingHistoryMaxCount;
    }

    public String getSmsDriverEnabled() {
        return enableSmsDriver;
    }

    public String getCallDriverEnabled() {
        return enableCallDriver;
    }

    public String getBusServiceEnabled() {
        return showNearByTaxi;
    }

    public String getMaxPax() {
        return maxBookingCount;
    }

    public String getRewardProfile() {
        return rewardProfile;
    }
}
