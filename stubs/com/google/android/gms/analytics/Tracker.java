// A plain stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no registry here serves.
package com.google.android.gms.analytics;

import java.util.Map;

/** Sends nothing; keeps the screen name it was given. */
public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }

    /** For tests: the last screen name set. */
    public String getScreenName() {
        return screenName;
    }
}
