/*
 * Holds an integer point or vector (fields a, b, c as x, y, z) that also serves as a position in a
 * projected world whose x and y run over [-2^29, 2^29). Static factories turn latitude and
 * longitude into these units with a Mercator projection, and b() and d() turn them back. x wraps
 * across the world width of 2^30, while y is clamped instead. Most methods either change this
 * instance, write into a caller-supplied out point so callers can reuse objects, or return a new
 * point. The fields are package-private, so other classes in the package read and write them
 * directly.
 */
package com.google.android.m4b.maps.bj;

import java.io.DataInput;
import java.io.IOException;
import java.util.Locale;

public final class ab implements Comparable {
  /**
   * x, y and z; z stays 0 after the two-argument and no-argument constructors.
   */
  int a;
  int b;
  int c;

  public ab() {
  }

  public ab(int x, int y, int z) {
    a = x;
    b = y;
    c = z;
  }

  public ab(int x, int y) {
    a = x;
    b = y;
  }

  public ab(ab point) {
    a = point.a;
    b = point.b;
    c = point.c;
  }

  /**
   * Copies this point into {@code out} with x wrapped and y clamped to the
   * world bounds less half of the scaled extent.
   */
  public final void a(ab out, float level, float extent) {
    out.a = b(a);
    // The limit is 2^29 less half the extent scaled by x.a(level), and a negative limit is raised
    // to 0 so y collapses to 0 rather than the bounds crossing. For example, a scaled half-extent
    // of 2^28 gives limit 2^28, so a y of 2^29-1 becomes 2^28.
    int limit = 536870912 - (int) Math.ceil(0.5F * extent * x.a(level));
    if (limit < 0) {
      limit = 0;
    }

    if (b > limit) {
      out.b = limit;
    } else if (b < -limit) {
      out.b = -limit;
    } else {
      out.b = b;
    }

    out.c = c;
  }

  /**
   * Copies the point with x wrapped, leaving y and z as they are.
   */
  public final void i(ab out) {
    out.a = b(a);
    out.b = b;
    out.c = c;
  }

  /**
   * Like i(ab), but y is also clamped into [-2^29, 2^29-1], the same range that c(int, int) treats
   * as inside.
   */
  public final void h(ab out) {
    out.a = b(a);
    int y;
    if (b < -536870912) {
      y = -536870912;
    } else if (b >= 0x20000000) {
      y = 0x1fffffff;
    } else {
      y = b;
    }
    out.b = y;
    out.c = c;
  }

  public static double a(double latDegrees) {
    // Divides 2^29 by the constant times cos(latitude), so the result grows without bound as
    // |latitude| nears 90.
    return 5.36870912E08 / (2.0015115070354454E07 * Math.cos(0.017453292519943295 * latDegrees));
  }

  public static float a(ab first, ab second) {
    // Dot product computed in float, so large int products do not overflow but lose precision past
    // 24 bits.
    return (float) first.a * second.a + (float) first.b * second.b + (float) first.c * second.c;
  }

  public final double b() {
    // Inverse of the y step in a(double, double): y times the reciprocal of that method's scale
    // gives the Mercator value m, and 2*atan(exp(m)) - pi/2 in degrees is the latitude. For
    // example, y = 0 gives atan(1) - pi/4 = 0.
    return (Math.atan(Math.exp(b * 5.8516723170686385e-09)) - 0.7853981633974483) * 2.0 * 57.29577951308232;
  }

  public final void b(int x, int y) {
    a = x;
    b = y;
    c = 0;
  }

  /**
   * The bearing is measured from +y toward +x, so x uses sin and y uses cos; bearing 90 with
   * distance 100 gives (100, 0) once the near-zero cos term is truncated toward zero.
   */
  public final void a(float bearing, float distance) {
    float radians = 3.1415927F * bearing / 180.0F;
    b((int) (distance * Math.sin(radians)), (int) (distance * Math.cos(radians)));
  }

  public static ab a(double lat, double lng) {
    ab point = new ab();
    // Mercator y is ln(tan(lat/2 + pi/4)); both axes are scaled by the same constant and rounded.
    double mercatorY = Math.log(Math.tan(lat * 0.017453292519943295 * 0.5 + 0.7853981633974483));
    point.b((int) Math.round(0.017453292519943295 * lng * 1.708913188941079E08), (int) Math.round(mercatorY * 1.708913188941079E08));
    return point;
  }

  public static ab a(int latE7, int lngE7) {
    // Converts E7 integers to degrees; the first argument is latitude, as in a(double, double).
    return a((double) latE7 * 1.0E-07D, (double) lngE7 * 1.0E-07D);
  }

  public static boolean c(int x, int y) {
    boolean flag;
    // True when either axis falls outside [-2^29, 2^29).
    if (x < -536870912 || x >= 0x20000000 || y < -536870912 || y >= 0x20000000) {
      flag = true;
    } else {
      flag = false;
    }
    return flag;
  }

  public final boolean j() {
    return c(a, b);
  }

  public final int a() {
    // Latitude in millionths of a degree, rounded; c() does the same for longitude.
    return (int) Math.round(1000000D * b());
  }

  public final int c() {
    return (int) Math.round(1000000D * d());
  }

  public static ab a(ab point) {
    return new ab(point.a, point.b, point.c);
  }

  public final void a(int z) {
    c = z;
  }

  @Override
  public final int compareTo(Object o) {
    // Orders by x, then y, then z, using the difference of the first unequal coordinate.
    ab other = (ab) o;
    int result;
    if (a != other.a) {
      result = a - other.a;
    } else if (b != other.b) {
      result = b - other.b;
    } else {
      result = c - other.c;
    }
    return result;
  }

  public final double e() {
    // The scale factor from a(double) at this point's latitude.
    return a(b());
  }

  public final float i() {
    return (float) Math.sqrt((float) a * a + (float) b * b + (float) c * c);
  }

  public final float c(ab other) {
    float dx = a - other.a;
    float dy = b - other.b;
    float dz = c - other.c;
    // Euclidean distance in float; d(ab) skips the sqrt for comparisons.
    return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  public final float d(ab other) {
    float dx = a - other.a;
    float dy = b - other.b;
    float dz = c - other.c;
    return dx * dx + dy * dy + dz * dz;
  }

  public final void a(int x, int y, int z) {
    a = x;
    b = y;
    c = z;
  }

  public final void b(ab other) {
    a = other.a;
    b = other.b;
    c = other.c;
  }

  public final double d() {
    // Uses the same factor as b(); the loops bring the result into [-180, 180], and an x already
    // inside the world needs no iteration.
    double lng = a * 5.8516723170686385e-09 * 57.29577951308232;
    for (; lng > 180D; lng -= 360D) { }
    for (; lng < -180D; lng += 360D) { }
    return lng;
  }

  /**
   * Interpolates between two points, taking the x delta the short way across
   * the world's x wrap.
   */
  public static ab a(ab start, ab end, float fraction) {
    ab result = new ab();
    int dx = end.a - start.a;
    // This test holds only when exactly one of the two x values is negative and the direct delta
    // is more than 2^29. Then dx crosses the wrap instead. For start = -2^29+10 and end = 2^29-10, dx =
    // 2^30 - (2^30-20) = 20, and the sign is flipped to -20 because start < 0.
    if (Math.abs(dx) > 0x20000000 && (start.a >= 0 || end.a >= 0) && (start.a < 0 || end.a < 0)) {
      dx = 0x40000000 - (Math.abs(start.a) + Math.abs(end.a));
      if (start.a < 0) {
        dx = -dx;
      }
    }
    // y and z are interpolated directly. x is not wrapped here, so a crossing can leave the world
    // range: with dx = -20 from -2^29+10 and fraction 1, x becomes -2^29-10.
    result.a(start.a + (int) (fraction * (float) dx), start.b + (int) (fraction * (float) (end.b - start.b)), start.c + (int) (fraction * (float) (end.c - start.c)));
    return result;
  }

  /**
   * Reads two shorts, x then y, as offsets from the origin (encoding.a, encoding.b). A negative
   * encoding.c shifts them right, keeping the sign, and a positive one shifts them left; with
   * encoding.c = 2, a short of 5 adds 20. z stays 0.
   */
  public static ab a(DataInput input, au encoding) throws IOException
  {
    ab point;
    if (encoding.c < 0)
    {
      int shift = -encoding.c;
      point = new ab(encoding.a + (input.readShort() >> shift), encoding.b + (input.readShort() >> shift));
    } else
    {
      int shift = encoding.c;
      point = new ab(encoding.a + (input.readShort() << shift), encoding.b + (input.readShort() << shift));
    }
    return point;
  }

  /**
   * Scales each component, truncating toward zero.
   */
  public static void a(ab point, float scale, ab out) {
    out.a = (int) (scale * (float) point.a);
    out.b = (int) (scale * (float) point.b);
    out.c = (int) (scale * (float) point.c);
  }

  /**
   * Rescales to the given length. A zero vector gives 0/0 = NaN, which the int cast turns into 0,
   * so out becomes the zero point.
   */
  public static void b(ab point, float length, ab out) {
    float currentLength = point.i();
    out.a = (int) (length * (float) point.a / currentLength);
    out.b = (int) (length * (float) point.b / currentLength);
    out.c = (int) (length * (float) point.c / currentLength);
  }

  public static void a(ab start, ab end, float fraction, ab out) {
    // Plain linear interpolation without the x-wrap handling of the three-argument static a.
    out.a = start.a + (int) ((float) (end.a - start.a) * fraction);
    out.b = start.b + (int) ((float) (end.b - start.b) * fraction);
    out.c = start.c + (int) ((float) (end.c - start.c) * fraction);
  }

  public final ab a(ab end, float fraction) {
    ab result = new ab();
    a(this, end, fraction, result);
    return result;
  }

  /** Returns this point rotated by {@code degrees} around {@code center}. */
  public final ab a(ab center, double degrees) {
    // Rotates the offset from center by the given degrees counterclockwise with y pointing up;
    // (1,0) about the origin by 90 gives (0,1). The rotated offset has z 0, so the result takes
    // center's z.
    ab offset = f(center);
    double angle = -Math.toRadians(degrees);
    int rotatedX = (int) Math.round(Math.sin(angle) * offset.b + offset.a * Math.cos(angle));
    int rotatedY = (int) Math.round(offset.b * Math.cos(angle) - Math.sin(angle) * offset.a);
    return center.e(new ab(rotatedX, rotatedY));
  }

  public static void a(ab first, ab second, ab out) {
    // Each component is read before its own output is written, so out may be first or second.
    out.a = first.a + second.a;
    out.b = first.b + second.b;
    out.c = first.c + second.c;
  }

  public final ab e(ab other) {
    return new ab(a + other.a, b + other.b, c + other.c);
  }

  public static void b(ab first, ab second, ab out) {
    out.a = first.a - second.a;
    out.b = first.b - second.b;
    out.c = first.c - second.c;
  }

  public final ab f(ab other) {
    return new ab(a - other.a, b - other.b, c - other.c);
  }

  @Override
  public final boolean equals(Object obj) {
    boolean flag;
    // A non-ab argument falls back to Object.equals, which is identity.
    if ((obj instanceof ab)) {
      ab other = (ab) obj;
      flag = false;
      if (a == other.a) {
        flag = false;
        if (b == other.b) {
          flag = false;
          if (c == other.c) {
            flag = true;
          }
        }
      }
    } else {
      flag = super.equals(obj);
    }
    return flag;
  }

  public final ab g(ab other) {
    ab result = new ab();
    // Cross product computed in long so the products cannot overflow, then truncated to int.
    long x1 = a;
    long y1 = b;
    long z1 = c;
    long x2 = other.a;
    long y2 = other.b;
    long z2 = other.c;
    result.a = (int) (y1 * z2 - z1 * y2);
    result.b = (int) (z1 * x2 - x1 * z2);
    result.c = (int) (x1 * y2 - y1 * x2);
    return result;
  }

  /**
   * Returns the projection parameter of point on the line start-end: 0 at start, 1 at end. Equal
   * start and end give 0/0, which is NaN.
   */
  public static float c(ab start, ab end, ab point) {
    float dx = end.a - start.a;
    float dy = end.b - start.b;
    float dz = end.c - start.c;
    return ((float) (point.a - start.a) * dx + (float) (point.b - start.b) * dy + (float) (point.c - start.c) * dz) / (dx * dx + dy * dy + dz * dz);
  }

  public final void a(int out[], int index) {
    // Writes x, y, z into triple number index of a packed array.
    out[index * 3] = a;
    out[index * 3 + 1] = b;
    out[index * 3 + 2] = c;
  }

  public final void a(int divisor, int out[], int offset) {
    // 16.16 fixed point of each component over divisor; shifting in long avoids overflow. Example:
    // a = 3 and divisor 2 give 98304, which is 1.5.
    out[offset] = (int) (((long) a << 16) / (long) divisor);
    out[offset + 1] = (int) (((long) b << 16) / (long) divisor);
    out[offset + 2] = (int) (((long) c << 16) / (long) divisor);
  }

  /**
   * Decodes as the DataInput factory does, but into triple index of the array, with z set to 0.
   */
  static void a(DataInput input, au encoding, int out[], int index) throws IOException
  {
    if (encoding.c < 0)
    {
      int shift = -encoding.c;
      out[index * 3] = encoding.a + (input.readShort() >> shift);
      out[index * 3 + 1] = encoding.b + (input.readShort() >> shift);
      out[index * 3 + 2] = 0;
    } else
    {
      int shift = encoding.c;
      out[index * 3] = encoding.a + (input.readShort() << shift);
      out[index * 3 + 1] = encoding.b + (input.readShort() << shift);
      out[index * 3 + 2] = 0;
    }
  }

  @Override
  public final int hashCode() {
    // Mixes the three coordinates through rounds of subtraction and xor-shift so that nearby
    // points spread out. It uses only a, b, c, so it stays consistent with equals.
    int x = a;
    int y = b;
    int z = c;
    int h1 = (x - y - z) ^ z >> 13;
    int h2 = (y - z - h1) ^ h1 << 8;
    int h3 = (z - h1 - h2) ^ h2 >> 13;
    int h4 = (h1 - h2 - h3) ^ h3 >> 12;
    int h5 = (h2 - h3 - h4) ^ h4 << 16;
    int h6 = (h3 - h4 - h5) ^ h5 >> 5;
    int h7 = (h4 - h5 - h6) ^ h6 >> 3;
    int h8 = (h5 - h6 - h7) ^ h7 << 10;
    return (h6 - h7 - h8) ^ h8 >> 15;
  }

  @Override
  public final String toString() {
    int x = a;
    int y = b;
    int z = c;
    // The capacity of 37 fits three ints of up to 11 characters each, plus four punctuation marks.
    return (new StringBuilder(37)).append("(").append(x).append(",").append(y).append(",").append(z).append(")").toString();
  }

  public final String k() {
    // Latitude, longitude in degrees; Locale.US keeps the decimal separator a dot.
    return String.format(Locale.US, "%f,%f", new Object[] {
        Double.valueOf(b()), Double.valueOf(d())
    });
  }

  /** Wraps an x coordinate into [-2^29, 2^29). */
  public static int b(int coord) {
    // Steps of 2^30 handle any int without overflow; for example 2^29 becomes -2^29.
    for (; coord < -536870912; coord += 0x40000000) { }
    for (; coord >= 0x20000000; coord -= 0x40000000) { }
    return coord;
  }

  /**
   * Getters for z, x and y in that order.
   */
  public final int h() {
    return c;
  }

  public final int f() {
    return a;
  }

  public final int g() {
    return b;
  }
}
