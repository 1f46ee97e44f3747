/*
 * Base for the body records. Each constructor fills the signature, key and padded length and
 * records filePointer at the start of that header. Subclasses then read their own fields from the
 * same stream. write emits the header and then writeBody, whose default re-reads the raw bytes by
 * seeking back with filePointer.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class PsdObject {
  protected final RandomAccessInput ro;
  protected final long filePointer;
  public final String signature;
  public final String key;
  public final int length;
  /**
   * Static and public, so setting it affects every record and nested reader that checks it, not
   * just one instance.
   */
  public static boolean loopGuard;
  private static final String charsetName;

  static {
    // the charset name is stored XOR-encoded with a five-value key
    char[] cs = "".toCharArray();
    // Rebuilds charsetName by XORing each character with one of five key values chosen by its
    // index modulo 5.
    for (int i = 0; i < cs.length; i++) {
      int k;
      switch (i % 5) {
        case 0:
          k = 58;
          break;
        case 1:
          k = 59;
          break;
        case 2:
          k = 24;
          break;
        case 3:
          k = 62;
          break;
        default:
          k = 1;
          break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    charsetName = new String(cs).intern();
  }

  public PsdObject(IOParameterBlock pb, String signature, String key) throws IOException {
    this.ro = pb.getSourceStream();
    this.signature = signature;
    this.key = key;
    // The caller has already consumed the 8 bytes of signature and key, so subtracting 8 puts
    // filePointer at the start of the header, as the other constructor does.
    this.filePointer = ro.getFilePointer() - 8;
    // Rounds the stored length up to an even number: 5 becomes (5+1)/2*2 = 6, while 6 stays
    // (6+1)/2*2 = 6.
    this.length = (ro.readInt() + 1) / 2 * 2;
  }

  protected PsdObject(IOParameterBlock pb) throws IOException {
    this.ro = pb.getSourceStream();
    this.filePointer = ro.getFilePointer();
    this.signature = ReadUtil.readString(ro, 4);
    this.key = ReadUtil.readString(ro, 4);
    this.length = (ro.readInt() + 1) / 2 * 2;
  }

  final void seekToEnd() throws IOException {
    // Skips 8 bytes of signature and key, 4 bytes of length and the padded length: filePointer 100
    // with length 6 lands at 118.
    ro.seek(filePointer + 8 + 4 + length);
  }

  protected final byte[] readData() throws IOException {
    byte[] data = new byte[length];
    ro.seek(filePointer + 8);
    ro.readFully(data);
    return data;
  }

  public final void write(DataOutput out) throws IOException {
    writeHeader(out);
    writeBody(out);
  }

  protected void writeBody(DataOutput out) throws IOException {
    byte[] data = readData();
    out.write(data);
  }

  private void writeHeader(DataOutput out) throws IOException {
    // Header strings use the fixed charsetName, unlike the default-charset getBytes() used in the
    // subclasses.
    out.write(signature.getBytes(charsetName));
    out.write(key.getBytes(charsetName));
    out.writeInt(length);
  }
}
