/*
 * Decodes a 13-byte payload: a 16-bit object ID, a 16-bit target ID, a one-byte flag and two
 * 32-bit big-endian coordinates. Both constructors register the chunk with PngChunk under this
 * class's TYPE and read the fields in that order, one from the given array and one from the
 * inherited data buffer.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MOVEchunk
    extends PngChunk {
  public static final String NAME;
  public static final int TYPE;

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
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? '>' : 1 == (index % 5) ? '.' : 2 == (index % 5) ? '\"' : 3 == (index % 5) ? '\017' : '\027'));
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

  /**
   * Package-private and not final, so any class in this package can read or overwrite these values
   * after construction.
   */
  int objectID;
  int targetID;
  boolean relative;
  int locationX;
  int locationY;

  public MOVEchunk(byte[] no_use) {
    super(TYPE, no_use);
    int pos = 0;
    // The parts are joined with | instead of +; because the shifted bytes do not overlap, the
    // result is the same unsigned 0..65535 value.
    objectID = (no_use[pos++] & 0xFF) << 8 | (no_use[pos++] & 0xFF);
    targetID = (no_use[pos++] & 0xFF) << 8 | (no_use[pos++] & 0xFF);
    // Any nonzero byte counts as true, not just 1.
    relative = no_use[pos++] != 0;
    // A signed 32-bit value; for example, FF FF FF FE gives -2, so negative offsets survive
    // decoding.
    locationX = (no_use[pos++] & 0xFF) << 24 | (no_use[pos++] & 0xFF) << 16 | (no_use[pos++] & 0xFF) << 8 | (no_use[pos++] & 0xFF);
    locationY = (no_use[pos++] & 0xFF) << 24 | (no_use[pos++] & 0xFF) << 16 | (no_use[pos++] & 0xFF) << 8 | (no_use[pos++] & 0xFF);
  }

  public MOVEchunk(RandomAccessInput in, long fileOffset, int numBytes) throws IOException {
    super(TYPE, in, fileOffset, numBytes);
    int pos = 0;
    objectID = (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
    targetID = (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
    relative = data[pos++] != 0;
    locationX = (data[pos++] & 0xFF) << 24 | (data[pos++] & 0xFF) << 16 | (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
    locationY = (data[pos++] & 0xFF) << 24 | (data[pos++] & 0xFF) << 16 | (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
  }

}
