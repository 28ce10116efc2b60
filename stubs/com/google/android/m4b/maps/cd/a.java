// Plain stand-in for an internal of the Maps SDK (a style renderer), which no registry serves.
package com.google.android.m4b.maps.cd;

public final class a {
  public static String a(com.google.android.m4b.maps.cq.a.a_2 style) {
    return style.toString();
  }
}
