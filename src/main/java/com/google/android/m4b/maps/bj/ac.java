/*
 * Stores one feature decoded from a tile stream. The static factory reads segments, label
 * attributes, two label lists, overlays, three bytes, a flag word that decides which optional
 * fields follow, and an index list, all in a fixed order, and then calls the constructor. Every
 * field is final except m and n, which start at -1 until a(float) and b(float) set them. t()
 * estimates the memory used by the fields, and s() scans both label lists.
 */
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class ac implements k {
  private final int a_4;
  private final au b_3;
  private final ab c;
  private final int h;
  private final int j;
  private final int k;
  private final int l;
  private final int[] i;
  private final a[] o;
  private final com.google.android.m4b.maps.at.a f_3;
  private final r p;
  private final r q;
  private final b.a[] r_2;
  private final String e;
  private final String d;
  private final am g;
  private final String s;
  private final String t;
  private final b.a u;
  /**
   * Stay -1 until a(float) and b(float) store values.
   */
  private float m = -1.0F;
  private float n = -1.0F;

  public ac(int zoomLevel, au encoding, ab anchor,
      com.google.android.m4b.maps.at.a styleSource, a[] segments,
      r firstLabels, r secondLabels, b.a[] overlays, String primaryText,
      am labelStyle, String fontName, int minZoom, int sortRank, int priority,
      int styleFlags, String extraText, String secondaryText, b.a iconStyle,
      int[] indices) {
    a_4 = zoomLevel;
    f_3 = styleSource;
    o = segments;
    p = firstLabels;
    q = secondLabels;
    r_2 = overlays;
    e = primaryText;
    g = labelStyle;
    s = fontName;
    h = minZoom;
    j = sortRank;
    // A priority of -1 is replaced by 30.
    k = priority == -1 ? 30 : priority;
    l = styleFlags;
    t = extraText;
    d = secondaryText;
    u = iconStyle;
    i = indices;
    b_3 = encoding;
    c = anchor;
  }

  public static ac a(DataInput input, aw contextual,
      aj tileIdentifier) throws IOException {
    // Reads must follow the stream layout exactly; reordering them would misread every later
    // field.
    int numSegments = bf.a(input);
    a[] segments = new a[numSegments];
    au encoding = contextual.b();
    for (int i = 0; i < numSegments; i++) {
      segments[i] = a.a(input, encoding);
    }

    // The anchor is the first segment's b(), so a count of zero throws
    // ArrayIndexOutOfBoundsException.
    ab anchor = segments[0].b();
    ap labelAttrs = ap.a(input, contextual);
    // Both label lists are decoded with the same labelAttrs.
    r firstLabels = r.a(input, contextual, labelAttrs);
    r secondLabels = r.a(input, contextual, labelAttrs);

    int numOverlays = bf.a(input);

    b.a[] overlays = new b.a[numOverlays];

    for (int i = 0; i < numOverlays; i++) {
      overlays[i] = b.a.b(input);
    }

    // readByte is signed, so a stored 0xFF priority reads as -1 and the constructor then replaces
    // it with 30.
    int minZoom = input.readByte();
    int sortRank = input.readByte();
    int priority = input.readByte();
    // This int goes to y.a with the constants 1, 2, 32, 64, 128 and 512 to decide which optional
    // fields follow, and it is later kept as l.
    int dataFlags = input.readInt();

    com.google.android.m4b.maps.at.a styleSource = null;
    // The constant 2 is only checked when the check with 1 is false, so at most one style reader
    // runs.
    if (y.a(1, dataFlags)) {
      styleSource = com.google.android.m4b.maps.at.a.a(input);
    } else if (y.a(2, dataFlags)) {
      styleSource = com.google.android.m4b.maps.at.a.b(input);
    }

    String primaryText = null;
    if (y.a(32, dataFlags)) {
      // Interned so that equal texts share one instance.
      primaryText = com.google.android.m4b.maps.bb.f.a(input.readUTF()).intern();
    }

    String extraText = null;
    if (y.a(64, dataFlags)) {
      extraText = input.readUTF();
    }

    String secondaryText;
    if (y.a(128, dataFlags)) {
      secondaryText = input.readUTF();
    } else {
      String firstLabel = firstLabels.a(), secondLabel = secondLabels.a();
      if (firstLabel.length() > 0 && secondLabel.length() > 0) {
        // Put a newline between first and second labels,
        // but only when both are present.
        firstLabel = String.valueOf(firstLabel) + '\n';
      }
      // "A" and "B" give "A\nB"; "" and "B" give "B".
      secondaryText = String.valueOf(firstLabel) + secondLabel;
    }

    b.a iconStyle;
    // An icon style is read only when contextual.a() is 11 and the 512 check passes; otherwise
    // b.a.c is used.
    if (contextual.a() == 11) {
      iconStyle = y.a(512, dataFlags) ? b.a.b(input) : b.a.c;
    } else {
      iconStyle = b.a.c;
    }

    int numIndices = bf.a(input);
    int[] indices = new int[numIndices];
    for (int i = 0; i < numIndices; i++) {
      indices[i] = bf.a(input);
    }

    // The zoom comes from tileIdentifier.a(), not from the stream.
    return new ac(tileIdentifier.a(), encoding, anchor, styleSource,
        segments, firstLabels, secondLabels, overlays, primaryText,
        labelAttrs.a(), labelAttrs.b(), minZoom, sortRank, priority, dataFlags,
        extraText, secondaryText, iconStyle, indices);
  }

  @Override
  public final com.google.android.m4b.maps.at.a e() {
    return f_3;
  }

  public final String f() {
    // Returns "" for a null style source or one that is not an at.a.a_2.
    if (f_3 == null) {
      return "";
    } else if (f_3 instanceof com.google.android.m4b.maps.at.a.a_2) {
      com.google.android.m4b.maps.at.a.a_2 styled = (com.google.android.m4b.maps.at.a.a_2) f_3;
      return com.google.android.m4b.maps.cd.a.a(
          (com.google.android.m4b.maps.cq.a.a_2) com.google.android.m4b.maps.cq.a.a_2.r().a(styled.c()).e());
    }
    return "";
  }

  public final au a() {
    return b_3;
  }

  public final ab c() {
    return c;
  }

  public final String d() {
    return d;
  }

  @Override
  public final int b() {
    return 7;
  }

  @Override
  public final int h() {
    return h;
  }

  public final int i() {
    return j;
  }

  public final int j() {
    return k;
  }

  public final float k() {
    return m;
  }

  public final void a(float width) {
    m = width;
  }

  public final float l() {
    return n;
  }

  public final void b(float height) {
    n = height;
  }

  public final boolean r() {
    // Passes the constant 16 and the stored flag word to y.a.
    return y.a(16, l);
  }

  @Override
  public final int t() {
    // Starts from a base of 120 and adds the two texts, each segment's d(), the overlays and the
    // remaining fields.
    int memSize = 120;
    if (d != null) {
      memSize += y.a(d);
    }
    if (e != null) {
      memSize += y.a(e);
    }
    int segmentsSize = 0;
    if (o != null) {
      for (a segment : o) {
        segmentsSize += segment.d();
      }
    }
    int overlaysSize = 0;
    if (r_2 != null) {
      // Each overlay adds the fixed size reported by b.a.c().
      for (int index = 0; index < r_2.length; index++) {
        overlaysSize += b.a.c();
      }
    }
    memSize += segmentsSize + overlaysSize
        + y.a(p)
        + y.a(q) + y.a(f_3) + y.a(g)
        + y.a(s) + y.a(t);
    return memSize;
  }

  @Override
  public final int[] m() {
    return i;
  }

  public final a[] n() {
    return o;
  }

  public final r o() {
    return p;
  }

  public final r p() {
    return q;
  }

  public final b.a[] q() {
    return r_2;
  }

  @Override
  public final am g() {
    return g;
  }

  public final boolean s() {
    // Returns true at the first entry in either list whose b() is true or whose j() is non-null
    // with f() true; null lists are skipped.
    if (p != null) {
      for (int i = 0; i < p.b(); i++) {
        r.a ls = p.a(i);
        if (ls.b()) {
          return true;
        }
        am lps = ls.j();
        if (lps != null && lps.f()) {
          return true;
        }
      }
    }
    if (q != null) {
      for (int i = 0; i < q.b(); i++) {
        r.a ls = q.a(i);
        if (ls.b()) {
          return true;
        }
        am lps = ls.j();
        if (lps != null && lps.f()) {
          return true;
        }
      }
    }
    return false;
  }
}
