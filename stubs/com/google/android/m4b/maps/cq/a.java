// Plain stand-in for an internal of the Maps SDK (a style message and its builder), which no registry serves.
package com.google.android.m4b.maps.cq;

import java.nio.charset.StandardCharsets;

public final class a {
  public static final class a_2 {
    private final String text;

    private a_2(String text) {
      this.text = text;
    }

    public static b r() {
      return new b();
    }

    @Override
    public String toString() {
      return text;
    }

    public static final class b {
      private final StringBuilder text = new StringBuilder();

      /** Merges the bytes, read as UTF-8 text. */
      public b a(byte[] bytes) {
        text.append(new String(bytes, StandardCharsets.UTF_8));
        return this;
      }

      public a_2 e() {
        return new a_2(text.toString());
      }
    }
  }
}
