/*
 * Reads a run of pattern records that fill the body, stopping once the records' declared lengths
 * add up to the header length. Each Pattern reads its own header, a colour table only in colour
 * mode 2, and then a nested PatternData. PatternData picks a channel count from the colour mode
 * and reads one VirtualMemoryArray per channel. All of these read from one shared stream, so each
 * constructor must leave the position where the next one begins. The static loopGuard flag from
 * PsdObject cuts every loop short.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class Patterns extends PsdObject {
  public final Vector patterns = new Vector();

  public Patterns(IOParameterBlock pb) throws IOException {
    super(pb);
    int read = 0;
    // Progress is counted from each record's own length field, not from the stream position: with
    // a body length of 100 and records declaring 60 and 40, exactly two records are read. A body
    // length of 0 reads none.
    for (; !loopGuard && read < length; ) {
      // The header key from PsdObject is passed down through PatternData to every
      // VirtualMemoryArray.
      Pattern p = new Pattern(ro, key);
      patterns.add(p);
      read += p.length;
    }
  }

  protected void writeBody(DataOutput out) throws IOException {
    // Each element is cast back to Pattern, the only type the constructor adds.
    for (int i = 0; !loopGuard && i < patterns.size(); i++) {
      ((Pattern) patterns.elementAt(i)).write(out);
    }
  }


  public static class Pattern {
    public final int length;
    public final int version;
    public final int colorMode;
    public final short[] point;
    public final String name;
    public final String uid;
    public final byte[] colorTable;
    public final PatternData patternData;

    Pattern(RandomAccessInput stream, String key) throws IOException {
      length = stream.readInt();
      version = stream.readInt();
      colorMode = stream.readInt();
      point = new short[2];
      ReadUtil.readFully(stream, point);
      name = PSDutils.readUnicodeString(stream);
      uid = PSDutils.readPascalString2(stream);
      // Only colour mode 2 carries the 768-byte table; every other mode gets an empty array, so
      // colorTable is never null.
      if (colorMode == 2) {
        byte[] ct = new byte[768];
        stream.readFully(ct);
        // The table bytes are always consumed from the stream, but when loopGuard is set they are
        // replaced with an empty array.
        ct = loopGuard ? new byte[0] : ct;
        colorTable = ct;
      } else {
        colorTable = new byte[0];
      }
      patternData = new PatternData(stream, colorMode, key);
    }

    void write(DataOutput out) throws IOException {
      out.writeInt(length);
      out.writeInt(version);
      out.writeInt(colorMode);
      out.writeShort(point[0]);
      out.writeShort(point[1]);
      PSDutils.writeUnicodeString(out, name);
      PSDutils.writePascalString(uid, out);
    }
  }


  public static class PatternData {
    public final int version;
    public final int length;
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;
    public final int maxChannels;
    public final VirtualMemoryArray[] vmas;
    private static final String errorPrefix;

    static {
      // the message prefix is stored XOR-encoded with a five-value key
      char[] cs = "".toCharArray();
      // Same five-value XOR scheme, with its own key values, rebuilding errorPrefix once when the
      // class loads.
      for (int i = 0; i < cs.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 105;
            break;
          case 1:
            k = 22;
            break;
          case 2:
            k = 57;
            break;
          case 3:
            k = 13;
            break;
          default:
            k = 71;
            break;
        }
        cs[i] = (char) (cs[i] ^ k);
      }
      errorPrefix = new String(cs).intern();
    }

    PatternData(RandomAccessInput stream, int colorMode, String key) throws IOException {
      version = stream.readInt();
      length = stream.readInt();
      top = stream.readInt();
      left = stream.readInt();
      bottom = stream.readInt();
      right = stream.readInt();
      maxChannels = stream.readInt();
      // The count comes from the colour mode and is capped by maxChannels: mode 3 gives 3, and
      // with maxChannels 2 only two arrays are read. A negative maxChannels makes the result
      // negative and is rejected here. An unknown mode throws inside channelCount before this
      // check.
      int channels = Math.min(channelCount(colorMode), maxChannels);
      if (channels < 0) {
        throw new IOException("Invalid channel count: " + maxChannels);
      }
      vmas = new VirtualMemoryArray[channels];
      for (int i = 0; !loopGuard && i < vmas.length; i++) {
        VirtualMemoryArray vma = new VirtualMemoryArray(stream, key);
        vmas[i] = vma;
      }
    }

    /**
     * Modes not listed throw IllegalArgumentException, which is not an IOException, so callers
     * that catch only IOException will not catch it; the message is errorPrefix followed by the
     * mode number.
     */
    private int channelCount(int colorMode) {
      switch (colorMode) {
        case 0:
        case 1:
        case 2:
          return 1;
        case 3:
        case 9:
          return 3;
        case 4:
          return 4;
        case 8:
          return 2;
        default:
          throw new IllegalArgumentException(new StringBuilder(errorPrefix).append(colorMode).toString());
      }
    }
  }


  public static class VirtualMemoryArray {
    public final int written;
    public final int length;
    public final int pixelDepth;
    public final byte compressionMode;
    public final byte[] data;
    private static final String errorMessage;

    static {
      // the message is stored XOR-encoded with a five-value key
      char[] cs = "".toCharArray();
      // Same XOR scheme with a different set of five key values, run once when the class loads.
      for (int i = 0; i < cs.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 9;
            break;
          case 1:
            k = 91;
            break;
          case 2:
            k = 2;
            break;
          case 3:
            k = 82;
            break;
          default:
            k = 14;
            break;
        }
        cs[i] = (char) (cs[i] ^ k);
      }
      errorMessage = new String(cs).intern();
    }

    VirtualMemoryArray(RandomAccessInput stream, String key) throws IOException {
      // The array header is three ints and one compression byte, 13 bytes, all read before data is
      // filled.
      written = stream.readInt();
      length = stream.readInt();
      pixelDepth = stream.readInt();
      compressionMode = stream.readByte();
      data = loadData();
    }

    private byte[] loadData() throws IOException {
      throw new IOException(errorMessage);
    }
  }
}
