// Plain stand-in for an internal of the Maps SDK (flag tests and size estimates), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class y {
  public static boolean a(int bit, int flags) {
    return (flags & bit) != 0;
  }

  public static int a(String text) {
    return text == null ? 0 : 40 + 2 * text.length();
  }

  public static int a(Object object) {
    return object == null ? 0 : 16;
  }
}
