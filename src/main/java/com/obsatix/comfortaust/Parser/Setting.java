package com.obsatix.comfortaust.Parser;

import android.util.Log;

import java.util.List;

/**
 * Configuration values held as plain fields, filled only through the constructors and read through
 * getters. There are no setters.
 */
public class Setting {

    private String shareTitle;
    private int timeoutSeconds, maxAttempts;
    private int pageSize, pageIndex;

    private String shareUrl;
    private boolean rewardEnabled;
    private int cacheDays;
    private String regionCode;
    private String regionName;

    private String termsUrl;
    private String title;
    private String subtitle;

    private String appVersion;
    private String description;
    private String footer;
    private String header;
    private String phone;
    private String serviceType;

    private String privacyUrl;
    private String email;
    private String website;
    private String dropoffAddress;
    private String logoUrl;
    private String pickupAddress;

    private String promoCode;
    private String pricePerKm;
    private String currency;

    private String supportUrl;
    private String helpUrl;
    private String faqUrl;
    private String contactUrl;
    private String shareText;
    private String rateUrl;
    private String operatorName;
    private String bannerUrl;
    private String noticeText;

    private List<CarType> carTypes;
    private List<CarType> vipCarTypes;

    private Advertisement advertisement;
    private String disclaimer;
    private String rewardProfile;


    /**
     * Leaves every String, list and advertisement null, every int 0 and rewardEnabled false, so
     * getters on this instance return those defaults.
     */
    public Setting()
    {}

    /**
     * Arguments are positional and mostly Strings, and their order differs from the field
     * declarations. Swapping two Strings still compiles but stores each value in the wrong field,
     * so follow this signature's order, not the field order.
     */
    public Setting(String title, String subtitle, String footer, String header, String phone, String serviceType, String email, String website, String logoUrl, String pickupAddress, String dropoffAddress, String promoCode, String pricePerKm, String supportUrl, String privacyUrl, String helpUrl, String faqUrl, String contactUrl, String shareText, String rateUrl, String operatorName, String bannerUrl, String appVersion, String noticeText, List<CarType> carTypes, String currency, String termsUrl, Advertisement advertisement, String disclaimer, List<CarType> vipCarTypes, String shareTitle, String shareUrl, String description, int pageIndex, int pageSize, int maxAttempts, boolean rewardEnabled, String regionCode, String regionName, int cacheDays, int timeoutSeconds) {
        this.shareTitle = shareTitle;
        this.timeoutSeconds = timeoutSeconds;
        this.maxAttempts = maxAttempts;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.shareUrl = shareUrl;
        this.rewardEnabled = rewardEnabled;
        this.cacheDays = cacheDays;
        this.regionCode = regionCode;
        this.regionName = regionName;

        this.termsUrl = termsUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.appVersion = appVersion;
        this.description = description;
        this.footer = footer;
        this.header = header;
        this.phone = phone;
        this.serviceType = serviceType;
        this.privacyUrl = privacyUrl;
        this.email = email;
        this.website = website;
        this.logoUrl = logoUrl;
        this.dropoffAddress = dropoffAddress;
        this.pickupAddress = pickupAddress;
        this.promoCode = promoCode;
        this.pricePerKm = pricePerKm;
        this.currency=currency;
        this.supportUrl = supportUrl;
        this.helpUrl = helpUrl;
        this.faqUrl = faqUrl;
        this.contactUrl = contactUrl;
        this.shareText = shareText;
        this.rateUrl = rateUrl;
        this.operatorName = operatorName;
        this.bannerUrl = bannerUrl;
        this.noticeText = noticeText;
        // Both lists are stored by reference, not copied, so later changes by the caller show
        // through the getters.
        this.carTypes=carTypes;
        this.vipCarTypes=vipCarTypes;
        this.advertisement = advertisement;
        this.disclaimer = disclaimer;
    }



    public String getHistoryFlag() {
        return bannerUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public String getDescription() {
        return description;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public List<CarType> getVipCarTypes() {
        return vipCarTypes;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this Setting's state.
     */
    public List<CarType> getCarTypes() {
        return carTypes;
    }

    public String getCurrency() {
        return currency;
    }

    public int getStatusInterval() {
        return pageIndex;
    }

    public int getMinSearchLength() {
        return pageSize;
    }

    public int getSearchDelay() {
        return maxAttempts;
    }

    public boolean isRewardEnabled() {
        // Every call writes the current value to the log at error level, so each read produces one
        // log line.
        Log.e("reward enable",""+rewardEnabled);
        return rewardEnabled;
    }

    public int getRatingValidDays() {
        return timeoutSeconds;
    }

    public String getDisclaimer()
    {
        return disclaimer;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getOtpResendInterval() {
        return footer;
    }

    public String getOtpRetryLimit() {
        return header;
    }

    public String getPhone() {
        return phone;
    }

    public String getNotificationSetting() {
        return email;
    }

    public String getMaxMobileCount() {
        return website;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTrackCutoffMinutes() {
        return helpUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getBusServiceEnabled() {
        return pricePerKm;
    }

    public String getMaxPax() {
        return pickupAddress;
    }

    public String getRewardProfile() {
        return rewardProfile;
    }
}
