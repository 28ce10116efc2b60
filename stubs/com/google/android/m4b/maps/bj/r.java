// Plain stand-in for an internal of the Maps SDK (a group of labels), which no registry serves.
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class r {
  private final a[] labels;

  private r(a[] labels) {
    this.labels = labels;
  }

  /** Reads a varint label count, then each label as UTF text and a boolean flag. */
  public static r a(DataInput input, aw contextual, ap attrs) throws IOException {
    a[] labels = new a[bf.a(input)];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = new a(input.readUTF(), input.readBoolean(), attrs.a());
    }
    return new r(labels);
  }

  /** The labels' texts joined with a space; "" for no labels. */
  public String a() {
    StringBuilder text = new StringBuilder();
    for (a label : labels) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(label.text);
    }
    return text.toString();
  }

  public int b() {
    return labels.length;
  }

  public a a(int index) {
    return labels[index];
  }

  public static final class a {
    private final String text;
    private final boolean flag;
    private final am style;

    a(String text, boolean flag, am style) {
      this.text = text;
      this.flag = flag;
      this.style = style;
    }

    public boolean b() {
      return flag;
    }

    public am j() {
      return style;
    }
  }
}
