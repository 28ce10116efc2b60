// Plain stand-in for an internal of the Maps SDK (a label style), which no registry serves.
package com.google.android.m4b.maps.bj;

public final class am {
  private final boolean flag;

  public am(boolean flag) {
    this.flag = flag;
  }

  public boolean f() {
    return flag;
  }
}
