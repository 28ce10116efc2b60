/*
 * Builds byte streams with DataOutputStream, passes each to ac.a, and checks the decoded feature's
 * getters. The tests cover the priority default, how two optional texts are joined with a newline,
 * and the fields that extra flag bits add before the closing bytes.
 */
package com.google.android.m4b.maps.bj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class AcTest {
  /**
   * Writes the bytes that sit between the flags int and the closing bytes. Each test supplies only
   * what its flags call for.
   */
  private interface Tail {
    void write(DataOutputStream out) throws IOException;
  }

  /** Decodes a feature of one segment, one overlay and indices {7, 300}; the whole stream must be read. */
  private static ac decode(int version, int priority, String first, String second, int flags, Tail tail)
      throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.write(new byte[] {1, 2});
    out.writeShort(3);
    out.writeShort(-3);
    out.writeShort(100);
    out.writeShort(100);
    out.writeBoolean(true);
    out.writeUTF("Roboto");
    // Each text is written as a presence byte, then, only when it is non-empty, a UTF string and a
    // false boolean. An empty text writes just the 0 byte.
    for (String text : new String[] {first, second}) {
      out.write(text.isEmpty() ? 0 : 1);
      if (!text.isEmpty()) {
        out.writeUTF(text);
        out.writeBoolean(false);
      }
    }
    out.write(new byte[] {1, (byte) 0x96, 0x01, 12, 3, (byte) priority});
    out.writeInt(flags);
    tail.write(out);
    out.write(new byte[] {2, 7, (byte) 0xac, 0x02});
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    ac feature = ac.a(in, new aw(version, new au(1000, 2000, 1)), new aj(14));
    // Zero bytes left shows the decoder read exactly what was written. A tail that disagrees with
    // the flags fails here or earlier.
    assertEquals(0, in.available());
    return feature;
  }

  @Test
  public void decodesLabelFeatureFromStream() throws IOException {
    byte[] style = "bold".getBytes(StandardCharsets.UTF_8);
    // This tail is a length-prefixed "bold", two UTF strings and one byte. The test expects f() to
    // return the "bold" bytes as text.
    ac feature = decode(11, 40, "Main", "North", 1 | 2 | 16 | 32 | 64 | 512, out -> {
      out.writeShort(style.length);
      out.write(style);
      out.writeUTF("Main Street");
      out.writeUTF("extra");
      out.write(5);
    });
    assertEquals(new ab(1006, 1994), feature.c());
    assertEquals(1, feature.n().length);
    assertEquals(1, feature.q().length);
    assertEquals(12, feature.h());
    assertEquals(3, feature.i());
    assertEquals(40, feature.j());
    assertTrue(feature.r());
    assertTrue(feature.g().f());
    assertEquals("bold", feature.f());
    // With no extra text given, d() joins the two texts as first, newline, second.
    assertEquals("Main\nNorth", feature.d());
    assertArrayEquals(new int[] {7, 300}, feature.m());
  }

  @Test
  public void priorityDefaultAndTextJoining() throws IOException {
    Tail none = out -> { };
    ac feature = decode(11, -1, "A", "B", 0, none);
    // A priority byte of -1 comes back as 30 from j(), while 5 and 40 come back unchanged.
    assertEquals(30, feature.j());
    assertEquals("A\nB", feature.d());
    assertNull(feature.e());
    feature = decode(10, 5, "A", "", 512, none);
    assertEquals(5, feature.j());
    assertEquals("A", feature.d());
    // When the first text is empty, d() returns the second alone, with no newline.
    assertEquals("B", decode(11, 0, "", "B", 0, none).d());
    feature = decode(11, 0, "A", "B", 2 | 128, out -> {
      out.writeInt(99);
      out.writeUTF("Given");
    });
    // With flags 2 | 128, the UTF string written after the int replaces the joined texts. e()
    // becomes non-null and f() becomes "".
    assertEquals("Given", feature.d());
    assertNotNull(feature.e());
    assertEquals("", feature.f());
  }
}
