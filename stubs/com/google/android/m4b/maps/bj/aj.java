// Plain stand-in for an internal of the Maps SDK (a tile identifier), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class aj {
  private final int zoom;

  public aj(int zoom) {
    this.zoom = zoom;
  }

  public int a() {
    return zoom;
  }
}
