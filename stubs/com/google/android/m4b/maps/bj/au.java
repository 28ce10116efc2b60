// Plain stand-in for an internal of the Maps SDK (the coordinate encoding of a tile), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class au {
  /** Origin added to each decoded x and y; shift left by c if c >= 0, else right by -c. */
  final int a;
  final int b;
  final int c;

  public au(int originX, int originY, int shift) {
    a = originX;
    b = originY;
    c = shift;
  }
}
