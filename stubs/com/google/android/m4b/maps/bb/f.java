// Plain stand-in for an internal of the Maps SDK (a text normaliser), which no registry serves.
package com.google.android.m4b.maps.bb;

import java.text.Normalizer;

public final class f {
  public static String a(String text) {
    return Normalizer.normalize(text, Normalizer.Form.NFC);
  }
}
