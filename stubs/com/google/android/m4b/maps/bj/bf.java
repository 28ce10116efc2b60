// Plain stand-in for an internal of the Maps SDK (a stream reader), which no registry serves.
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class bf {
  /** Reads an unsigned varint: 7 bits a byte, low bits first, high bit set while more follow. */
  public static int a(DataInput input) throws IOException {
    int value = 0;
    for (int shift = 0; ; shift += 7) {
      int next = input.readUnsignedByte();
      value |= (next & 0x7f) << shift;
      if ((next & 0x80) == 0) {
        return value;
      }
    }
  }
}
