// A plain stand-in for the Google Maps for Business Android API (com.google.android.m4b.maps), which no registry here serves.
package com.google.android.m4b.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
