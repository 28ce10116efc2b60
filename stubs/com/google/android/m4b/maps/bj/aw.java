// Plain stand-in for an internal of the Maps SDK (the decoding context of a tile), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class aw {
  private final int version;
  private final au encoding;

  public aw(int version, au encoding) {
    this.version = version;
    this.encoding = encoding;
  }

  public int a() {
    return version;
  }

  public au b() {
    return encoding;
  }
}
