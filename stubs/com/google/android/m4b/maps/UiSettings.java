// A plain stand-in for the Google Maps for Business Android API (com.google.android.m4b.maps), which no registry here serves.
package com.google.android.m4b.maps;

/**
 * Nothing is drawn and there are no gestures, so these settings change nothing. Short names as
 * called: a zoom controls, b compass, c zoom gestures, d rotate gestures.
 */
public class UiSettings {
    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }
}
