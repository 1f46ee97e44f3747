/*
 * Parses a body holding a version, a count of pattern sets and that many sets, and writes the same
 * fields back in the same order. The PsdObject constructor reads the common header from the shared
 * stream first, so reading here starts at the body. Each PatternSet reads a fixed header and then
 * its patterns from the same stream, so the order of reads must match the order of writes. Every
 * loop over sets and patterns also stops once the static loopGuard flag is true, which leaves the
 * arrays shorter.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class PatternData extends PsdObject {
  public final int version;
  public final int setCount;
  public final PatternSet[] sets;

  public PatternData(IOParameterBlock pb) throws IOException {
    super(pb);
    version = ro.readInt();
    setCount = ro.readInt();
    // A negative count is rejected before any set is read; a count of zero gives an empty array.
    if (setCount < 0) {
      throw new IOException("Invalid pattern set count: " + setCount);
    }
    ArrayList<PatternSet> list = new ArrayList<PatternSet>();
    // Sets are collected in a list instead of an array sized from setCount, so when loopGuard ends
    // the loop early the array holds only the sets actually read.
    for (int i = 0; !loopGuard && i < setCount; i++) {
      list.add(new PatternSet(ro));
    }
    sets = list.toArray(new PatternSet[list.size()]);
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeInt(version);
    out.writeInt(setCount);
    for (int i = 0; !loopGuard && i < sets.length; i++) {
      sets[i].write(out);
    }
  }

  public static class PatternSet {
    public final String signature;
    public final String key;
    public final int patternCount;
    public final byte copy;
    public final Pattern[] patterns;

    /**
     * Reads a 16-byte header (two 4-byte strings, a 4-byte count, the copy byte and three more
     * bytes) and then patternCount patterns.
     */
    PatternSet(RandomAccessInput stream) throws IOException {
      signature = ReadUtil.readString(stream, 4);
      key = ReadUtil.readString(stream, 4);
      patternCount = stream.readInt();
      copy = stream.readByte();
      // These three bytes are read only to move the stream on; write emits zeros in their place,
      // so their values are not kept.
      stream.readByte();
      stream.readByte();
      stream.readByte();

      if (patternCount < 0) {
        throw new IOException("Invalid pattern count: " + patternCount);
      }
      ArrayList<Pattern> list = new ArrayList<Pattern>();
      for (int i = 0; !loopGuard && i < patternCount; i++) {
        list.add(new Pattern(stream));
      }
      patterns = list.toArray(new Pattern[list.size()]);
    }

    public void write(DataOutput out) throws IOException {
      // getBytes() uses the platform default charset, so each 4-character string gives 4 bytes
      // only when that charset maps every character to one byte.
      out.write(signature.getBytes());
      out.write(key.getBytes());
      out.writeInt(patternCount);
      out.writeByte(copy);
      out.writeByte(0);
      out.writeByte(0);
      out.writeByte(0);
      for (int i = 0; !loopGuard && i < patterns.length; i++) {
        patterns[i].write(out);
      }
    }
  }

  /**
   * Each pattern is a 4-byte colour-handling string, a Pascal name, a Unicode name and a Pascal
   * id, read with the PSDutils readers and written back in that order with the matching writers.
   */
  public static class Pattern {
    public static final String PREFER_CONVERT;
    public static final String AVOID_CONVERSION;
    public static final String LUMINANCE_ONLY;
    public final String colorHandling;
    public final String p_name;
    public final String u_name;
    public final String p_uid;

    static {
      // each constant is stored XOR-encoded with a five-value key
      char[] preferConvert = "".toCharArray();
      // Rebuilds the constant by XORing each character with one of five key values chosen by its
      // index modulo 5; index 7, for example, gives 7 % 5 = 2 and so key 59.
      for (int i = 0; i < preferConvert.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 97;
            break;
          case 1:
            k = 54;
            break;
          case 2:
            k = 59;
            break;
          case 3:
            k = 2;
            break;
          default:
            k = 30;
            break;
        }
        preferConvert[i] = (char) (preferConvert[i] ^ k);
      }
      // Interning returns the canonical instance, so the constant can be compared by reference
      // with other interned strings.
      PREFER_CONVERT = new String(preferConvert).intern();

      // Same five-value XOR scheme and key order as the first constant.
      char[] avoidConversion = "".toCharArray();
      for (int i = 0; i < avoidConversion.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 97;
            break;
          case 1:
            k = 54;
            break;
          case 2:
            k = 59;
            break;
          case 3:
            k = 2;
            break;
          default:
            k = 30;
            break;
        }
        avoidConversion[i] = (char) (avoidConversion[i] ^ k);
      }
      AVOID_CONVERSION = new String(avoidConversion).intern();

      char[] luminanceOnly = "".toCharArray();
      for (int i = 0; i < luminanceOnly.length; i++) {
        int k;
        switch (i % 5) {
          case 0:
            k = 97;
            break;
          case 1:
            k = 54;
            break;
          case 2:
            k = 59;
            break;
          case 3:
            k = 2;
            break;
          default:
            k = 30;
            break;
        }
        luminanceOnly[i] = (char) (luminanceOnly[i] ^ k);
      }
      LUMINANCE_ONLY = new String(luminanceOnly).intern();
    }

    Pattern(RandomAccessInput stream) throws IOException {
      colorHandling = ReadUtil.readString(stream, 4);
      p_name = PSDutils.readPascalString2(stream);
      u_name = PSDutils.readUnicodeString(stream);
      p_uid = PSDutils.readPascalString2(stream);
    }

    public void write(DataOutput o) throws IOException {
      o.write(colorHandling.getBytes());
      PSDutils.writePascalString(p_name, o);
      PSDutils.writeUnicodeString(o, u_name);
      PSDutils.writePascalString(p_uid, o);
    }
  }
}
