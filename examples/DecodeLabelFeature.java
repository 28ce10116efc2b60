import com.google.android.m4b.maps.bj.ac;
import com.google.android.m4b.maps.bj.aj;
import com.google.android.m4b.maps.bj.au;
import com.google.android.m4b.maps.bj.aw;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** Decodes one hand-made label feature and prints its fields. */
public class DecodeLabelFeature {
  public static void main(String[] args) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.write(new byte[] {1, 1});              // one segment of one point
    out.writeShort(300);                       // x, y before the encoding's shift
    out.writeShort(-200);
    out.writeBoolean(false);                   // label attributes: style flag, font
    out.writeUTF("Roboto");
    out.write(1);                              // first label group: one label
    out.writeUTF("Central");
    out.writeBoolean(false);
    out.write(1);                              // second label group: one label
    out.writeUTF("Station");
    out.writeBoolean(false);
    out.write(0);                              // no overlays
    out.write(new byte[] {10, 2, -1});         // min zoom, sort rank, priority (-1: default)
    out.writeInt(1 | 16);                      // flags: inline style, bit 16
    byte[] style = "fill=#336699".getBytes("UTF-8");
    out.writeShort(style.length);
    out.write(style);
    out.write(new byte[] {2, 4, 9});           // indices 4 and 9

    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    ac feature = ac.a(in, new aw(11, new au(1 << 20, 1 << 21, 4)), new aj(15));

    System.out.println("text:       " + feature.d().replace("\n", "\\n"));
    System.out.println("anchor:     " + feature.c() + " = lat,lng " + feature.c().k());
    System.out.println("min zoom:   " + feature.h());
    System.out.println("sort rank:  " + feature.i());
    System.out.println("priority:   " + feature.j());
    System.out.println("style:      " + feature.f());
    System.out.println("bit 16:     " + feature.r());
    System.out.println("indices:    " + Arrays.toString(feature.m()));
    System.out.println("segments:   " + feature.n().length + ", overlays: " + feature.q().length);
    System.out.println("kind:       " + feature.b() + ", size estimate: " + feature.t());
  }
}
