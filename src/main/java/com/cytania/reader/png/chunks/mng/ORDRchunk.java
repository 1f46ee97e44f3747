/*
 * Splits the payload into fixed 5-byte records, each a 4-byte name and one order-type byte.
 * Parsing happens in the overridden init rather than in the constructors, which only pass the
 * bytes or the file range to PngChunk. The accessors index into the two arrays that init fills, so
 * they work only after init has run.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ORDRchunk
    extends PngChunk {
  public static final String NAME;
  public static final int TYPE;
  /**
   * Order-type codes 0 to 4 that getOrderType values are meant to be compared with; nothing here
   * checks that a stored byte falls in this range.
   */
  public static final int ANYWHERE = 0;
  public static final int AFTER = 1;
  public static final int BEFORE = 2;
  public static final int NOT_BEFORE = 3;
  public static final int NOT_AFTER = 4;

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
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? '<' : 1 == (index % 5) ? '\b' : 2 == (index % 5) ? 'R' : 3 == (index % 5) ? '\032' : 'U'));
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

  Object[] sequenceNames;
  int[] orderTypes;

  public ORDRchunk(byte[] no_use) {
    super(TYPE, no_use);
  }

  public ORDRchunk(RandomAccessInput in, long fileOffset, int numBytes) throws IOException {
    super(TYPE, in, fileOffset, numBytes);
  }

  public int getSequenceCount() {
    return orderTypes.length;
  }

  public byte[] getName(int i) {
    return (byte[]) sequenceNames[i];
  }

  public int getOrderType(int i) {
    return orderTypes[i];
  }

  /**
   * Builds two parallel arrays whose index i refers to the same record.
   */
  @Override
  protected void init() {
    final boolean _dhdr = DHDRchunk.flag;
    int ii = 0;
    // Integer division drops any trailing bytes; for example, a 12-byte payload gives count 2, and
    // its last 2 bytes are never read.
    int count = data.length / 5;
    sequenceNames = new Object[count];
    orderTypes = new int[count];
    for (int i = 0; _dhdr | i < count; i++) {
      byte[] name = new byte[4];
      for (int j = 0; _dhdr | j < name.length; j++) {
        name[j] = data[ii++];
      }
      sequenceNames[i] = name;
      // The byte is stored without masking, so a value of 0x80 or above becomes negative instead
      // of 128..255.
      orderTypes[i] = data[ii++];
    }
  }

}
