/*
 * Checks static methods of ad on small points built by p. It covers angles of vectors in degrees
 * clockwise from +y, the sign of a cross product even at int extremes, perpendicular vectors
 * written into an output ab, and segment and line intersection tests.
 */
package com.google.android.m4b.maps.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdTest {
  private static ab p(int x, int y) {
    return new ab(x, y);
  }

  @Test
  public void bearingFromVector() {
    assertEquals(0f, ad.a(0, 5), 1e-4f);
    assertEquals(90f, ad.a(5, 0), 1e-4f);
    assertEquals(180f, ad.a(0, -5), 1e-4f);
    assertEquals(270f, ad.a(-5, 0), 1e-4f);
    assertEquals(315f, ad.a(-5, 5), 1e-4f);
    // The vector from (10,10) to (15,5) is (5,-5), which points at 135°.
    assertEquals(135f, ad.b(p(10, 10), p(15, 5)), 1e-4f);
  }

  @Test
  public void signOfCrossProduct() {
    // The cross product of (10,0) and (3,1) is 10·1 - 0·3 = 10, so the sign is 1.
    assertEquals(1, ad.a(p(0, 0), p(10, 0), p(3, 1)));
    assertEquals(-1, ad.a(p(0, 0), p(10, 0), p(3, -1)));
    assertEquals(0, ad.a(p(0, 0), p(10, 0), p(30, 0)));
    // Differences of 2^31 overflow an int.
    int m = 1 << 30;
    // The edges are (2^31, 0) and (2^31, 2^31). Their cross product, 2^62, fits only in a long.
    assertEquals(1, ad.a(p(-m, -m), p(m, -m), p(m, m)));
    // c returns the product itself: 0·0 - (-2^30)(2^30) = 2^60.
    assertEquals(1L << 60, ad.c(p(0, -m), p(m, 0)));
  }

  @Test
  public void perpendiculars() {
    ab perp = new ab(0, 0, 9);
    ad.a(p(3, 4), 10f, perp);
    // (3,4) is turned a quarter turn to (-4,3) and scaled to length 10. z keeps its 9.
    assertEquals(new ab(-8, 6, 9), perp);
    ad.a(p(0, 0), 10f, perp);
    // A zero vector has no direction, and the expected result is (10,0).
    assertEquals(new ab(10, 0, 9), perp);
    ad.a(p(3, 4), perp);
    // Without a length, the perpendicular keeps the input's length of 5.
    assertEquals(new ab(-4, 3, 9), perp);
  }

  @Test
  public void segmentIntersection() {
    // Crossing, touching and missing.
    assertTrue(ad.a(p(0, 0), p(10, 10), p(0, 10), p(10, 0)));
    assertTrue(ad.a(p(0, 0), p(10, 10), p(10, 10), p(20, 0)));
    assertFalse(ad.a(p(0, 0), p(4, 4), p(0, 10), p(10, 0)));
    assertFalse(ad.a(p(0, 0), p(10, 10), p(20, 0), p(12, 8)));
    // Parallel.
    assertFalse(ad.a(p(0, 0), p(10, 0), p(0, 1), p(10, 1)));
    // Parallel segments that lie on the same line and share (0,0) still count as intersecting.
    assertTrue(ad.a(p(0, 0), p(10, 0), p(0, 0), p(-5, 0)));
    // Collinear: overlapping, containing, disjoint.
    assertTrue(ad.a(p(0, 0), p(10, 0), p(5, 0), p(20, 0)));
    assertTrue(ad.a(p(2, 0), p(3, 0), p(10, 0), p(0, 0)));
    assertFalse(ad.a(p(0, 0), p(10, 0), p(11, 0), p(20, 0)));
    // Degenerate: a single point on, beside or beyond the other segment.
    assertTrue(ad.a(p(4, 0), p(4, 0), p(0, 0), p(10, 0)));
    assertTrue(ad.a(p(0, 0), p(0, 10), p(0, 4), p(0, 4)));
    assertTrue(ad.a(p(1, 1), p(1, 1), p(0, 0), p(2, 2)));
    assertFalse(ad.a(p(4, 1), p(4, 1), p(0, 0), p(10, 0)));
    assertFalse(ad.a(p(12, 0), p(12, 0), p(0, 0), p(10, 0)));
    assertFalse(ad.a(p(1, 1), p(1, 1), p(2, 2), p(2, 2)));

    // The line through p0 and p1 against the segment p2-p3.
    ab hit = new ab(0, 0, 9);
    assertTrue(ad.a(p(0, 0), p(1, 1), p(0, 10), p(10, 0), hit));
    assertEquals(new ab(5, 5, 9), hit);
    assertTrue(ad.a(p(0, 0), p(1, 0), p(7, 0), p(9, 0), hit));
    assertEquals(new ab(7, 0), hit);
    // The segment from (0,10) to (4,6) lies on x + y = 10. The line y = x meets that line at
    // (5,5), beyond the segment's end, so the result is false.
    assertFalse(ad.a(p(0, 0), p(1, 1), p(0, 10), p(4, 6), hit));
  }
}
