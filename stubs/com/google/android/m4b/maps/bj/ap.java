// Plain stand-in for an internal of the Maps SDK (the attributes of a label), which no registry serves.
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class ap {
  private final am style;
  private final String font;

  private ap(am style, String font) {
    this.style = style;
    this.font = font;
  }

  /** Reads the style flag as a boolean, then the font name as UTF. */
  public static ap a(DataInput input, aw contextual) throws IOException {
    am style = new am(input.readBoolean());
    return new ap(style, input.readUTF());
  }

  public am a() {
    return style;
  }

  public String b() {
    return font;
  }
}
