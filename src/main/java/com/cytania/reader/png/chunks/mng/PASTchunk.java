/*
 * Decodes an 11-byte header and then a run of 30-byte source records through the cursor-based
 * readers inherited from PngChunk. The readers all advance one shared position, so the header must
 * be read before init0 and the fields must be read in layout order. Each source record becomes an
 * immutable SourceData kept in a Vector, which getSource and getSourcesCount read by position.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PASTchunk
    extends PngChunk {
  public static final String NAME;
  public static final int TYPE;
  /**
   * Read in declaration order from the cursor: a short, a byte and then two ints, which is 11
   * bytes in all.
   */
  public final int destinationID;
  public final int targetDeltaType;
  public final int targetX;
  public final int targetY;
  Vector sources = new Vector();

  static {
            // XOR-decodes the literal with a five-character key
            char[] chars = "".toCharArray();
            int length = chars.length;
            char[] target;
            int index;
            int state;
            if (length == 1) state = 0;
            else state = 1;
            for (index = 0; ; ) {
                if (state == 0) {
                    target = chars;
                    state = index;
                    while (true) {
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? '\t' : 1 == (index % 5) ? 't' : 2 == (index % 5) ? 'g' : 3 == (index % 5) ? '\036' : '*'));
                        index++;
                        if ((state = length) != 0) {
                            break;
                        }
                        index = state;
                        target = chars;
                        state = index;
                    }
                        state = 1;
                } else {
                if ((state = length) <= index) break;
                        state = 0;
                    }
                }
            NAME =new String(chars).intern();

        TYPE =name2int(NAME);

  }


  public PASTchunk(byte[] no_use) {
    super(TYPE, no_use);
    // These reads must run before init0 so that the cursor is left at the first source record.
    destinationID = readShort();
    targetDeltaType = readByte();
    targetX = readInt();
    targetY = readInt();
    init0();
  }

  public PASTchunk(RandomAccessInput in, long offset, int len) throws IOException {
    super(TYPE, in, offset, len);
    destinationID = readShort();
    targetDeltaType = readByte();
    targetX = readInt();
    targetY = readInt();
    init0();
  }

  /**
   * Keeps reading records until the shared cursor p.p reaches the end of data, so the number of
   * sources comes from the payload length.
   */
  protected void init0() {
    boolean _dhdr = DHDRchunk.flag;
    for (; _dhdr | p.p < data.length; _dhdr = false) {
      // Java evaluates arguments left to right, so the readers consume the bytes in exactly this
      // order: 2+1+1+1+4+4+1+4+4+4+4 = 30 bytes per record.
      SourceData source = new SourceData(
          readShort(),
          readByte(),
          readByte(),
          readByte(),
          readInt(),
          readInt(),

          readByte(),
          readInt(),
          readInt(),
          readInt(),
          readInt());
      sources.add(source);
    }
  }

  /**
   * Casts the Vector element back to SourceData, because only SourceData objects are added by
   * init0.
   */
  public SourceData getSource(int index) {
    return (SourceData) sources.elementAt(index);
  }

  public int getSourcesCount() {
    return sources.size();
  }

  /**
   * Plain immutable holder whose constructor maps each argument one-to-one onto a field; x and y
   * are renamed to offsetX and offsetY.
   */
  public static class SourceData {
    public final int sourceID;
    public final int compositionMode;
    public final int orientation;
    public final int offsetOrigin;
    public final int offsetX;
    public final int offsetY;
    public final int boundaryOrigin;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public SourceData(
        int sourceID,
        int compositionMode,
        int orientation,
        int offsetOrigin,
        int x,
        int y,
        int boundaryOrigin,
        int left,
        int right,
        int top,
        int bottom) {
      this.sourceID = sourceID;
      this.compositionMode = compositionMode;
      this.orientation = orientation;
      this.offsetOrigin = offsetOrigin;
      offsetX = x;
      offsetY = y;
      this.boundaryOrigin = boundaryOrigin;
      this.left = left;
      this.right = right;
      this.top = top;
      this.bottom = bottom;
    }
  }
}
