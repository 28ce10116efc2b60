// Plain stand-in for an internal of the Maps SDK (the zoom scale), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class x {
  /** World units per pixel at a zoom level: the 2^30-unit world is 256 * 2^level pixels wide. */
  public static float a(float level) {
    return (float) Math.pow(2, 22 - level);
  }
}
