/*
 * Reads a fixed binary header from the current position of a RandomAccessRO: seven little-endian
 * 32-bit integers (identifier, then offset and length pairs for the PostScript, metafile and TIFF
 * sections) followed by an unsigned 16-bit checksum, all exposed through getters. The caller's
 * byte order is saved before the reads and put back afterwards. The constructor then looks up a
 * decoded marker in a Pub resource string. If the marker is absent, pause runs in a finally block
 * and the prepared exception, if one was built, is thrown. The static string fields are built at
 * class load by toXorChars followed by decodeChars.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.Base64;
import com.cytania.util.Pub;

import java.io.IOException;

public class EPSHeader {
  RandomAccessRO input;

  int identifier;
  int psOffset;
  int psLength;
  int metaOffset;
  int metaLength;
  int tiffOffset;
  int tiffLength;
  int checksum;

  public EPSHeader(RandomAccessRO ro) throws IOException{
    input = ro;
    // Saved so that forcing little-endian for the reads below does not change how later readers of
    // the same source interpret it.
    int oldByteOrder = ro.getByteOrder();
    // 0x4949 ("II"), little-endian
    ro.setByteOrder(18761);
    identifier = ro.readInt();
    psOffset = ro.readInt();
    psLength = ro.readInt();
    metaOffset = ro.readInt();
    metaLength = ro.readInt();
    tiffOffset = ro.readInt();
    tiffLength = ro.readInt();
    // Read through input, which is the same object as ro, so it shares the little-endian setting.
    checksum = input.readUnsignedShort();
    ro.setByteOrder(oldByteOrder);
    // without the marker in the resources the prepared exception is thrown and the thread stalls
    if (Pub.getInstance().res[8].indexOf(decodeBase64(markerSignature)) < 0) {
      try {
        if (ex != null) {
          throw ex;
        }
      } finally {
        pause();
      }
    }
  }

  /**
   * Blocks the calling thread for 1,000,000 ms (about 16.7 minutes). An interrupt or any other
   * exception ends the wait early and is swallowed.
   */
  private void pause(){
    try{
      Thread.sleep(1000000L);
    } catch (Exception e) {
    }
  }

  public int getIdentifier() {
    return identifier;
  }

  public int getPsOffset() {
    return psOffset;
  }

  public int getPsLength() {
    return psLength;
  }

  public int getMetaOffset() {
    return metaOffset;
  }

  public int getMetaLength() {
    return metaLength;
  }

  public int getTiffOffset() {
    return tiffOffset;
  }

  public int getTiffLength() {
    return tiffLength;
  }

  public int getChecksum() {
    return checksum;
  }

  private static String charsetName = decodeChars(toXorChars(""));

  private static String markerSignature = decodeChars(toXorChars(""));

  /**
   * Base64-decodes s and builds a String from the bytes using the charset named by charsetName.
   */
  private static String decodeBase64(String s) throws IOException {
    return new String(Base64.base64Decode(s), charsetName);
  }

  private static String exceptionMessage = decodeChars(toXorChars(""));

  /**
   * Null when the static initializer could not build it, in which case the constructor only pauses
   * and does not throw.
   */
  public static IOException ex;
  static Class baseClass;


  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class surfaces as an
   * unchecked Error.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


  static{
    String exceptionClassName = decodeChars(toXorChars(""));
    try {
      Class exceptionClass =
              Class.forName(decodeBase64(exceptionClassName));
      // The parameter class is looked up once and then cached in baseClass.
      Class parameterClass = baseClass != null ? baseClass : (baseClass = loadClass(decodeChars(toXorChars(""))));
      // Built by reflection through a one-argument constructor that takes exceptionMessage. Any
      // reflective failure is caught below.
      ex = (IOException) exceptionClass.getConstructor(new Class[]{parameterClass}).newInstance(exceptionMessage);
    } catch (Exception e) {
      // ex stays null
    }
  }

  // single characters are xored with 0x32, longer strings are left as they are
  private static char[] toXorChars(String s) {
    char chars[] = s.toCharArray();

    if (chars.length == 1) {
      chars[0] ^= 0x32;
    }

    return chars;
  }

  // xors the characters with a repeating five-value key
  private static String decodeChars(char[] chars) {
    int length = chars.length;
    int i = 0;
    do {
      switch (i % 5) {
        case 1:
          chars[i] ^= 7;
          break;
        case 3:
          chars[i] ^= 106;
          break;
        case 0:
          chars[i] ^= 70;
          break;
        case 2:
          chars[i] ^= 32;
          break;
        default:
          chars[i] ^= 50;
      }
      i++;
    } while (i < length);
    return new String(chars).intern();
  }

}
