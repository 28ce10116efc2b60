// Plain stand-in for an internal of the Maps SDK (a segment of points of a map feature), which no registry serves.
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;

public final class a {
  private final ab[] points;

  private a(ab[] points) {
    this.points = points;
  }

  /** Reads a varint point count, then each point as two shorts through the encoding. */
  public static a a(DataInput input, au encoding) throws IOException {
    ab[] points = new ab[bf.a(input)];
    for (int i = 0; i < points.length; i++) {
      points[i] = ab.a(input, encoding);
    }
    return new a(points);
  }

  public ab b() {
    return points[0];
  }

  public int d() {
    return 16 + 24 * points.length;
  }
}
