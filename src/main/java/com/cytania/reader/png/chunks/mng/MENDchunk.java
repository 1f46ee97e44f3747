/*
 * Registers a chunk type that carries no payload fields. Both constructors hand the raw bytes or
 * the file range to PngChunk with this class's TYPE and do nothing else.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MENDchunk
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
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? '\002' : 1 == (index % 5) ? '_' : 2 == (index % 5) ? 'Z' : 3 == (index % 5) ? 'B' : '"'));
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

        // TYPE depends on NAME, so it must be assigned after the decode loop has built and
        // interned the name.
        TYPE =name2int(NAME);

  }

  /**
   * No fields are decoded, so the payload's length and content are never checked here.
   */
  public MENDchunk(byte[] no_use) {
    super(TYPE, no_use);
  }

  /**
   * Any reading and any IOException come from the PngChunk constructor alone.
   */
  public MENDchunk(RandomAccessInput in, long fileOffset, int numBytes) throws IOException {
    super(TYPE, in, fileOffset, numBytes);
  }
}
