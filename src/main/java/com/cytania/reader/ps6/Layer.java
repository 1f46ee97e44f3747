/*
 * Reads one layer record: bounds, per-channel data lengths, blend mode, opacity, clipping and
 * flags, then an extra-data block holding mask data, blending ranges, a padded name and a run of
 * tagged objects built by ObjectFactory. After parsing, the constructor seeks to startOffset plus
 * a computed record length, so the next record is read from the right place however many objects
 * were parsed. writeLayer emits the fields in the same order. writeBack overwrites the record in
 * place when the source stream is writable. A LayerInfo summary is built last for callers.
 */
package com.cytania.reader.ps6;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.ps6.obj.ObjectFactory;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class Layer {

  RandomAccessInput stream;

  long startOffset;

  public final int top, left, bottom, right;

  public final int channelCount;

  ChannelLengthInfo[] channels;

  public final String blendModeSignature, blendModeKey;

  public final int opacity, clipping, flags, filler;

  public final int extraDataSize;

  public final LayerMaskData layerMaskData;

  public final LayerBlendingRangesData layerBlendingRangesData;

  public final boolean adjustment;

  public LayerInfo layerInfo;

  int layerLength;

  public final String name;

  Vector psdObjects;

  public int getLayerLength() {
    return layerLength;
  }

  public Layer(IOParameterBlock pb) throws IOException {
    this.psdObjects = new Vector();
    this.stream = pb.getSourceStream();
    startOffset = stream.getFilePointer();

    top = stream.readInt();
    left = stream.readInt();
    bottom = stream.readInt();
    right = stream.readInt();

    channelCount = stream.readUnsignedShort();
    channels = new ChannelLengthInfo[channelCount];

    for (int i = 0; i < channels.length; i++) {
      channels[i] = new ChannelLengthInfo();
      channels[i].channelId = stream.readShort();
      channels[i].length = stream.readInt();
    }

    blendModeSignature = ReadUtil.readString(stream, 4);
    blendModeKey = ReadUtil.readString(stream, 4);
    opacity = stream.readUnsignedByte();
    clipping = stream.readUnsignedByte();// 0 = base, 1 = non-base
    flags = stream.readUnsignedByte();
    // bit 0 = transparency protected
    // bit 1 = visible
    // bit 2 = obsolete
    // bit 3 = tells if bit 4 has useful information
    // bit 4 = pixel data irrelevant to appearance of document

    adjustment = (flags & (1 << 3)) != 0;
    // filler is kept only so that writeLayer can emit the byte unchanged.
    filler = stream.readUnsignedByte();
    // offset marks the extra-data length word, so the later byte count includes that word.
    long offset = stream.getFilePointer();

    extraDataSize = stream.readInt();
    layerMaskData = new LayerMaskData(pb);

    layerBlendingRangesData = new LayerBlendingRangesData(pb);

    name = PSDutils.readPascalString4(stream);

    long read = stream.getFilePointer() - offset;
    // Example: with extraDataSize 100 and 60 bytes consumed since offset (length word, mask,
    // ranges, name), size is 40 bytes left for objects.
    int size = (int) (extraDataSize - read);

    long start = stream.getFilePointer();
    if (size > 0) {
      // Each pass reads 4 signature bytes and stops at the first that differs from strings[0].
      // Otherwise it seeks back, so the factory reads the object from its start, and endOfObjects
      // moves to wherever the factory left the stream.
      for (long endOfObjects = start; endOfObjects < start + size; ) {
        byte[] b = new byte[4];
        stream.readFully(b);
        String sig = new String(b);

        if (!sig.equals(strings[0])) {
          break;
        }

        stream.seek(endOfObjects);
        PsdObject psdObject = ObjectFactory.create(new IOParameterBlock(stream));
        psdObjects.add(psdObject);
        endOfObjects = stream.getFilePointer();
      }
    }

    // Bounds take 16 bytes, the channel count 2, each channel 6 (2-byte ID plus 4-byte length),
    // then signature 4, key 4, the four single bytes 4, the extra-size word 4, plus extraDataSize.
    // Example: 4 channels and extraDataSize 50 give 16+2+24+16+50 = 108.
    layerLength = 4 * 4
        + 2
        + 6 * channelCount
        + 4
        + 4
        + 4
        + 4
        + extraDataSize;

    stream.seek(startOffset + layerLength);

    layerInfo = new LayerInfo(top, left, bottom, right, isVisible(), opacity, name, blendModeKey);
  }

  public int getChannelLength(int i) {
    return channels[i].length;
  }

  public int getChannelID(int i) {
    return channels[i].channelId;
  }

  public int getChannelCount() {
    return channels.length;
  }

  public void write(DataOutput out) throws IOException {
    writeLayer(out, false);
  }

  /**
   * With extraData false only the fixed part is written. With true, the mask, ranges, name and
   * objects follow.
   */
  private void writeLayer(DataOutput out, boolean extraData) throws IOException {
    out.writeInt(top);
    out.writeInt(left);
    out.writeInt(bottom);
    out.writeInt(right);
    out.writeShort(channelCount);

    for (int i = 0; i < channels.length; i++) {
      channels[i].write(out);
    }
    out.write(blendModeSignature.getBytes(strings[1]));
    out.write(blendModeKey.getBytes(strings[1]));
    out.writeByte(opacity);
    out.writeByte(clipping);
    out.writeByte(flags);
    out.writeByte(filler);

    if (extraData) {
      out.writeInt(extraDataSize);
      layerMaskData.write(out);
      layerBlendingRangesData.write(out);
      byte[] b = name.getBytes();
      int length = b.length;
      // Rounds the name bytes up to a multiple of 4: 5 bytes become 8, 8 stay 8, and 0 stay 0. The
      // length byte written before them holds the unpadded count.
      int bl = ((length + 3) / 4) * 4;
      byte[] padded = new byte[bl];
      System.arraycopy(b, 0, padded, 0, length);
      out.writeByte(length);
      out.write(padded);
      for (int i = 0; i < psdObjects.size(); i++) {
        ((PsdObject) psdObjects.elementAt(i)).write(out);
      }
    }
  }

  /**
   * Does nothing unless the source stream is a RandomAccessIO. The flag chooses whether the extra
   * data is rewritten too.
   */
  public void writeBack(boolean updateLayerLength) throws IOException {
    if (stream instanceof RandomAccessIO) {
      RandomAccessIO out = (RandomAccessIO) stream;
      out.seek(startOffset);
      writeLayer(out, updateLayerLength);
    }
  }

  public int getFlags() {
    return flags;
  }

  public boolean isVisible() {
    // Bit 1 of flags marks the layer visible.
    return (flags & (1 << 1)) != 0;
  }

  public ChannelLengthInfo getChannelLengthInfo(int idx) {
    return channels[idx];
  }

  public PsdObject getPsdObject(int idx) {
    return (PsdObject) psdObjects.elementAt(idx);
  }

  public int getPsdObjectCount() {
    return psdObjects.size();
  }

  private static String[] strings;

  static {
    // strings[0] is compared against object signatures while parsing, and strings[1] names the
    // charset used to write the blend mode strings.
    String[] s = new String[2];
    s[0] = decode("");
    s[1] = decode("");
    strings = s;
  }

  // strings are stored XOR-encoded with a 5 byte key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 82;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 126;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes every decoded value a canonical shared instance.
    return new String(chars).intern();
  }
}
