// Plain stand-in for an internal of the Maps SDK (a style source), which no registry serves.
package com.google.android.m4b.maps.at;

import java.io.DataInput;
import java.io.IOException;

public class a {
  /** Inline form: an unsigned short length, then the style bytes. */
  public static a a(DataInput input) throws IOException {
    byte[] bytes = new byte[input.readUnsignedShort()];
    input.readFully(bytes);
    return new a_2(bytes);
  }

  /** Shared form: an int style id; the stand-in keeps no table of shared styles. */
  public static a b(DataInput input) throws IOException {
    input.readInt();
    return new a();
  }

  public static final class a_2 extends a {
    private final byte[] bytes;

    a_2(byte[] bytes) {
      this.bytes = bytes;
    }

    public byte[] c() {
      return bytes;
    }
  }
}
