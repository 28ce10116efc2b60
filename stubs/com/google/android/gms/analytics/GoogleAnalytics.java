// A plain stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no registry here serves.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId names the tracker's XML settings; the stand-in reads none. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
