/*
 * Checks static and instance methods of ab against fixed numbers. It covers conversion from degree
 * pairs, wrapping of x and clamping of y at ±HALF, interpolation, distances, and stepping a point
 * by an angle and a length.
 */
package com.google.android.m4b.maps.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AbTest {
  /**
   * 2^29. The assertions expect ab.b to send HALF to -HALF and -HALF - 1 to HALF - 1, while
   * leaving HALF - 1 as it is.
   */
  private static final int HALF = 1 << 29;

  @Test
  public void worldPointsFromLatitudeLongitude() {
    // x is linear in the second argument, as value / 180 × HALF: 90 gives 2^28 and -45 gives
    // -2^27.
    assertEquals(new ab(1 << 28, 0), ab.a(0.0, 90.0));
    ab p = ab.a(45.0, -45.0);
    assertEquals(-(1 << 27), p.f());
    assertTrue(p.g() > 0);
    assertEquals(45.0, p.b(), 1e-6);
    assertEquals(-45.0, p.d(), 1e-6);
    // The int overload takes degrees × 10^7, while a() and c() report degrees × 10^6.
    assertEquals(p, ab.a(450000000, -450000000));
    assertEquals(45000000, p.a());
    assertEquals(-45000000, p.c());
    assertEquals("45.000000,-45.000000", p.k());
  }

  @Test
  public void wrapsAndClampsAtTheWorldsEdges() {
    assertEquals(-HALF, ab.b(HALF));
    assertEquals(HALF - 1, ab.b(-HALF - 1));
    assertEquals(HALF - 1, ab.b(HALF - 1));
    assertTrue(ab.c(HALF, 0));
    assertFalse(ab.c(-HALF, HALF - 1));

    ab out = new ab();
    new ab(HALF + 5, HALF, 7).h(out);
    // x loses 2^30 (HALF + 5 becomes -HALF + 5), y is clamped to HALF - 1, and z stays 7.
    assertEquals(new ab(-HALF + 5, HALF - 1, 7), out);
    new ab(0, -HALF - 5).h(out);
    assertEquals(-HALF, out.g());
    new ab(HALF + 5, HALF + 9).i(out);
    assertEquals(new ab(-HALF + 5, HALF + 9), out);
    // Zoom 22 is one world unit a pixel, so an extent of 100 keeps y 50 from the edge.
    new ab(0, HALF).a(out, 22f, 100f);
    assertEquals(HALF - 50, out.g());
    new ab(0, -HALF).a(out, 22f, 100f);
    assertEquals(-HALF + 50, out.g());
    new ab(0, -HALF).a(out, 0f, 1e9f);
    // With zoom 0 and an extent of 1e9, the expected y is 0.
    assertEquals(0, out.g());

    // Interpolation takes the short way across the wrap.
    assertEquals(-HALF, ab.a(new ab(-HALF + 10, 0), new ab(HALF - 10, 0), 0.5f).f());
    assertEquals(new ab(25, 50), ab.a(new ab(0, 0), new ab(100, 200), 0.25f));
    // The midpoint is (-2^20 + 2^28) / 2 = 2^27 - 2^19, and HALF / 4 is 2^27.
    assertEquals(new ab(HALF / 4 - (1 << 19), 0), ab.a(new ab(-(1 << 20), 0), new ab(HALF / 2, 0), 0.5f));
  }

  @Test
  public void distancesAndBearings() {
    ab origin = new ab(0, 0);
    assertEquals(5f, new ab(3, 4).c(origin), 0f);
    // d returns the squared distance: 3² + 4² = 25.
    assertEquals(25f, new ab(3, 4).d(origin), 0f);
    // √(9 + 16 + 144) = 13.
    assertEquals(13f, new ab(3, 4, 12).i(), 0f);
    assertEquals(26.82, ab.a(0.0), 0.01);
    // The value at 60 is twice the value at 0, as 1 / cos 60° = 2.
    assertEquals(2 * ab.a(0.0), ab.a(60.0), 1e-6);

    ab step = new ab(1, 2, 3);
    // Components truncate toward zero: sin of the float quarter turn is just under 1.
    step.a(90f, 1000f);
    assertEquals(new ab(999, 0), step);
    step.a(0f, 1000f);
    assertEquals(new ab(0, 1000), step);
    step.a(225f, 1000f);
    // sin and cos of 225° are both about -0.7071. Scaled by 1000 and truncated, each gives -707.
    assertEquals(new ab(-707, -707), step);
  }
}
