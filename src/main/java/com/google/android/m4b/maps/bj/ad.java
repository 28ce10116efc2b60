package com.google.android.m4b.maps.bj;

public final class ad {
  public static float a(int dx, int dy) {
    // The result is in [0, 360), with 0 along +y and angles growing clockwise. (1,0) gives 90,
    // (0,-1) gives 180 and (-1,0) gives 270. (0,0) gives 90.
    float degrees = 90.0f - (float) (Math.atan2(dy, dx) * 180.0 / Math.PI);
    return degrees < 0 ? degrees + 360 : degrees;
  }

  public static float b(ab worldPoint0, ab worldPoint1) {
    return a(worldPoint1.a - worldPoint0.a,
        worldPoint1.b - worldPoint0.b);
  }

  /**
   * Return the sign (-1, 0 or 1) of the cross product of vectors (p1->p2)
   * and (p1->p3).
   */
  public static int a(ab p1, ab p2, ab p3) {
    // Long arithmetic keeps differences and products of int coordinates from overflowing.
    long cross = ((long) p3.a - p1.a) * ((long) p3.b - p2.b) -
    ((long) p3.b - p1.b) * ((long) p3.a - p2.a);

    // cross >> 63 is -1 for a negative value and 0 otherwise, and OR-ing with 1 maps these to -1
    // and 1.
    return (int)(cross != 0 ? cross >> 63 | 1 : 0);
  }

  /**
   * Writes into {@code perp} the vector perpendicular to {@code vec} with
   * length {@code dist}. The z coordinate of {@code perp} is left unchanged.
   */
  public static void a(ab vec, float dist, ab perp) {
    float len = (float) Math.hypot(vec.a, vec.b);
    // A zero-length vec has no direction, so the +x direction is used.
    if (len == 0) {
      perp.a = (int) dist;
      perp.b = 0;
    }
    else {
      float k = dist / len;
      // Turns vec a quarter turn counterclockwise, (x, y) → (-y, x), then scales it. The results
      // truncate toward zero.
      perp.a = (int) (-vec.b * k);
      perp.b = (int) ( k * vec.a);
    }
  }

  public static void a(ab vec, ab perp) {
    perp.a = -vec.b;
    perp.b = vec.a;
  }

  public static boolean a(ab p0, ab p1, ab p2, ab p3) {
    int u0x = p1.a - p0.a;
    int u0y = p1.b - p0.b;
    int u1x = p3.a - p2.a;
    int u1y = p3.b - p2.b;

    int xx0 = p2.a - p0.a;
    int xy0 = p2.b - p0.b;

    // Zero means the two directions are parallel or one segment is a single point.
    long denomSq = (long) u1x * u0y - (long) u1y * u0x;
    if (denomSq == 0) {
      // We are in the parallel case.
      if (xx0 == 0 && xy0 == 0) {
        // The segments share their first point.
        return true;
      }
      long num0Sq = (long) xx0 * u0y - (long) xy0 * u0x;
      if (num0Sq != 0) {
        // No intersection.
        return false;
      }
      // The segments are colinear.
      if (u0x == 0 && u0y == 0) {
        // First segment is degenerate. Return true iff its point lies on the second segment.
        return g(p2, p3, p0);
      } else if (u1x == 0 && u1y == 0) {
        // Second segment is degenerate, but first is not. Return true iff its point lies on
        // the first segment.
        return g(p0, p1, p2);
      } else {
        // For collinear segments they overlap exactly when some endpoint projects onto the other
        // segment.
        return f(p0, p1, p2) ||
               f(p0, p1, p3) ||
               f(p2, p3, p0) ||
               f(p2, p3, p1);
      }
    } else {
      // The segments are not parallel. Check that the intercepts are within
      // the segments
      double useg0mu = (double) ((long) u0x * xy0 + (long) -xx0 * u0y) / denomSq;

      if (useg0mu < 0 || useg0mu > 1) {
        // The first intercept is not within the segment
        return false;
      }

      double useg1mu = (double) ((long) xx0 * u1y - (long) u1x * xy0) / -denomSq;

      if (useg1mu < 0 || useg1mu > 1) {
        // The second intercept is not within the segment
        return false;
      }

      return true;
    }
  }

  /**
   * Intersects the segment p2-p3 with the line through p0 and p1 and writes
   * the x and y of the intersection into {@code intersection}.
   */
  public static boolean a(ab p0, ab p1, ab p2, ab p3, ab intersection) {
    // (nx, ny) is normal to p0→p1. Only p2-p3 is bounded, so the hit may lie outside p0-p1.
    int nx = p0.b - p1.b;
    int ny = p1.a - p0.a;

    long denom = (long) (p3.a - p2.a) * nx + (long) (p3.b - p2.b) * ny;

    // When p2-p3 is parallel, the result is an endpoint that lies on the line, p2 before p3.
    if (denom == 0) {
      if (a(p0, p1, p2) == 0) {
        intersection.b(p2);
      } else if (a(p0, p1, p3) == 0) {
        intersection.b(p3);
      } else {
        return false;
      }
      return true;
    }

    long xTerm = (long) (p0.a - p2.a) * nx;
    final double s0 = (double) ((long) ny * (p0.b - p2.b) + xTerm) / denom;

    if (!(s0 < 0.0) && !(s0 > 1.0)) {
      // s0 is the fraction along p2→p3. Coordinates truncate toward zero, and z is left unchanged.
      intersection.a = (int) (p2.a + (p3.a - p2.a) * s0);
      intersection.b = (int) (s0 * (p3.b - p2.b) + p2.b);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Whether the segment p1-p2 crosses the ray that starts at p3 and goes
   * towards increasing y.
   */
  public static boolean b(ab p1, ab p2, ab p3) {
    int ax = p1.a, ay = p1.b;
    int bx = p2.a, by = p2.b;
    int cx = p3.a, cy = p3.b;

    if (ay <= cy && by <= cy) {
      // Neither end point lies beyond the ray's start in y. No hit.
      return false;
    }

    // Half-open x tests count a vertex that lies exactly at cx for only one of the two edges
    // meeting there.
    if (cx < ax && cx < bx) {
      // The segment lies entirely on one side of the ray. No hit.
      return false;
    }

    if (cx >= ax && cx >= bx) {
      // The segment lies entirely on the other side of the ray. No hit.
      return false;
    }

    // After the x tests ax ≠ bx. The inequality compares the segment's y at cx with cy, and its
    // sense flips with the sign of bx - ax.
    if (bx >= ax) {
      if ((long) (cx - ax) * (by - ay) > (long) (bx - ax) * (cy - ay)) {
        return true;
      }
    } else {
      if ((long) (cx - ax) * (by - ay) < (long) (bx - ax) * (cy - ay)) {
        return true;
      }
    }
    return false;
  }

  public static long c(ab a, ab b) {
    // This is the z component of the 2D cross product, kept in long.
    return ((long) a.a) * b.b - ((long) a.b) * b.a;
  }

  public static void c(ab p1, ab p2, ab dst) {
    dst.a = p1.a + p2.a;
    dst.b = p1.b + p2.b;
  }

  public static void d(ab p1, ab p2, ab dst) {
    dst.a = p1.a - p2.a;
    dst.b = p1.b - p2.b;
  }

  public static void e(ab p1, ab p2, ab dst) {
    // Halving first prevents int overflow. Each half truncates toward zero, so 3 and 3 give 2.
    dst.a = p1.a / 2 + p2.a / 2;
    dst.b = p1.b / 2 + p2.b / 2;
  }

  /** Whether p2 projects onto the segment from p0 to p1. */
  private static boolean f(ab p0, ab p1, ab p2) {
    long ux1 = p1.a - p0.a;
    long uy1 = p1.b - p0.b;

    // A dot product in [0, |p0p1|²] places the projection of p2 between p0 and p1.
    long dotProduct = (p2.a - p0.a) * ux1 + (p2.b - p0.b) * uy1;
    return dotProduct >= 0 && dotProduct <= ux1 * ux1 + uy1 * uy1;
  }

  /**
   * This method assumes that p0->p2 is parallel to p0->p1. Check if p2 lies on the segment
   * from p0 to p1.
   */
  private static boolean g(ab p0, ab p1, ab p2) {
    long ux1 = p1.a - p0.a;
    long uy1 = p1.b - p0.b;
    long ux2 = p2.a - p0.a;
    long uy2 = p2.b - p0.b;

    // Compute |p0p1|
    double p0p1Mag = Math.sqrt(ux1 * ux1 + uy1 * uy1);

    // Compute |p0p2|
    double p0p2Mag = Math.sqrt(ux2 * ux2 + uy2 * uy2);

    // A point farther from p0 than p1 is beyond the segment.
    if (p0p2Mag > p0p1Mag) {
      return false;
    }

    // Compute the dot product of (p0p1) and (p0p2)
    long p0p1DotProductP0p2 = ( ux1 * ux2 ) + ( uy1 * uy2 );

    // A zero cross product and a non-negative dot product mean p2 lies in the same direction from
    // p0 as p1. The point p0 itself gives 0 for both.
    return ux1 * uy2 == uy1 * ux2 && p0p1DotProductP0p2 >= 0;
  }
}
