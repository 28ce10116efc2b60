// Plain stand-in for an internal of the Maps SDK (an overlay or icon style), which no registry serves.
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class b {
  public static final class a {
    public static final a c = new a(0);
    private final int icon;

    private a(int icon) {
      this.icon = icon;
    }

    /** Reads the icon id as a varint. */
    public static a b(DataInput input) throws IOException {
      return new a(bf.a(input));
    }

    /** Size estimate of one overlay. */
    public static int c() {
      return 16;
    }
  }
}
