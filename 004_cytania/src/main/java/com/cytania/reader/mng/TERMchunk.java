/*
 * Reads loop-termination settings from the chunk bytes each time a getter is called, with nothing
 * cached. Byte 0 is the terminating action, byte 1 is the action after iterations, bytes 2 to 5
 * are the delay and bytes 6 to 9 are the iteration maximum, both big-endian. Fields that are
 * missing from a short chunk fall back to SHOW_NOTHING or INFINITY, which equals
 * Integer.MAX_VALUE. Only the stream constructor calls fillData.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class TERMchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public final static int SHOW_LAST_FRAME = 0;
    public final static int SHOW_NOTHING = 1;
    public final static int SHOW_FIRST_FRAME = 2;
    public final static int SHOW_REPEAT = 3;
    public final static int INFINITY = 0x7fffffff;

    public TERMchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public TERMchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
          super(type, ro, chunkOffset, dataOffset);
          fillData();
    }

    // chunk decoding
    public int getTerminatingAction() {
           // The raw signed byte is returned, and data must not be empty.
           return data[0];
    }

    public int getActionAfterIterations() {
             // A chunk of one byte has no second action, so SHOW_NOTHING is returned instead.
             if(data.length > 1) {
                            return data[1] ;
             }
             return SHOW_NOTHING;
    }

    public int getDelay() {
               // The delay is decoded only when at least seven bytes are present, even though it
               // occupies bytes 2 to 5.
               if(data.length > 6) {
                                int i =2;
                            return ((data[i++] & 0xff)<<24) | ((data[i++] & 0xff)<<16)
                            | ((data[i++] & 0xff)<<8) | (data[i++] & 0xff);
               }
               return INFINITY;
    }

    public int getIterationMax() {
              // The check needs all of bytes 6 to 9. For example, 0, 0, 0, 10 there gives 10.
              if(data.length >= 10) {
                                int i =6;
                                return ((data[i++] & 0xff)<<24) | ((data[i++] & 0xff)<<16)
                                | ((data[i++] & 0xff)<<8) | (data[i++] & 0xff);
              }
              return INFINITY;
    }
}
