/*
 * Parses a fixed 18-byte big-endian payload into public final fields. The layout is two 16-bit
 * object IDs, one method byte, six 16-bit values and a second method byte. Both constructors first
 * pass the chunk to PngChunk with this class's TYPE, then decode the payload in the same order.
 * One constructor decodes the caller's byte array and the other decodes the inherited data buffer.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MAGNchunk
    extends PngChunk {
  public static final String NAME;
  /**
   * Set by the static block only after NAME is built, because name2int needs the finished NAME;
   * swapping the two assignments would break compilation of the final fields.
   */
  public static final int TYPE;
  public final int firstObjectID;
  public final int lastObjectID;
  public final int xMethod;
  public final int mx;
  public final int my;
  public final int ml;
  public final int mr;
  public final int mt;
  public final int mb;
  public final int yMethod;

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
                        target[state] = (char) (target[state] ^ (0 == (index % 5) ? 'W' : 1 == (index % 5) ? 'b' : 2 == (index % 5) ? 3 : 3 == (index % 5) ? 31 : '&'));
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
   * Decodes straight from the argument array rather than from data, so the array must hold the
   * payload starting at index 0.
   */
  public MAGNchunk(byte[] no_use) {
    super(TYPE, no_use);
    int pos = 0;
    // Each byte is masked before shifting, so the value is unsigned in 0..65535; for example,
    // bytes 0x01 0x02 give (1 << 8) + 2 = 258.
    firstObjectID = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    lastObjectID = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    // A single byte masked with 0xFF, giving 0..255 instead of a negative value for bytes of 0x80
    // and above.
    xMethod = no_use[pos++] & 0xFF;
    mx = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    my = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    ml = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    mr = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    mt = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    mb = ((no_use[pos++] & 0xFF) << 8) + ((no_use[pos++] & 0xFF));
    // This reads the eighteenth byte; a shorter payload makes one of these reads throw
    // ArrayIndexOutOfBoundsException part-way through the constructor.
    yMethod = no_use[pos++] & 0xFF;
  }

  /**
   * The superclass constructor fills data from the input at fileOffset, so the decoding below
   * works on data and not on the stream directly.
   */
  public MAGNchunk(RandomAccessInput in, long fileOffset, int numBytes) throws IOException {
    super(TYPE, in, fileOffset, numBytes);
    int pos = 0;
    firstObjectID = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    lastObjectID = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    xMethod = data[pos++] & 0xFF;
    mx = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    my = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    ml = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    mr = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    mt = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    mb = ((data[pos++] & 0xFF) << 8) + ((data[pos++] & 0xFF));
    yMethod = data[pos++] & 0xFF;
  }
}
