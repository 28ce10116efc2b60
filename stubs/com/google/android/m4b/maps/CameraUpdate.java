// A plain stand-in for the Google Maps for Business Android API (com.google.android.m4b.maps), which no registry here serves.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
