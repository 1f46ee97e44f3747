/*
 * Represents a marker with tag 217 that carries no length field and no body, so writing it emits
 * just 0xFF followed by 217. Its length is fixed at 0 by every constructor, whether it is built
 * directly or read from a RandomAccessInput.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class EOCMarker extends Marker {

    public static final String NAME;

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public EOCMarker() {
        super(217, 0);
    }

    public EOCMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // The length is forced to 0 after the superclass constructor runs, replacing any value it
        // set, because this marker has no segment after its two bytes.
        length = 0;
    }

    public EOCMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }

    public String getName() {
        return NAME;
    }

    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(217);
    }

    /**
     * Reports true unconditionally, which matches the two-byte form written by writeMarker0.
     */
    protected boolean isEmpty() {
        return true;
    }
}
