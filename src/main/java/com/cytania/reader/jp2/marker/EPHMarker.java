/*
 * Represents a marker with tag 146 that has no length or body. It can be built directly, which
 * only sets the tag, or from a RandomAccessInput at an offset. It writes itself as exactly two
 * bytes.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class EPHMarker extends Marker {

    public static final String NAME;

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public EPHMarker() {
        // Only the tag is set here, and length keeps whatever value the superclass gives it.
        tag = 146;
    }

    public EPHMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    /**
     * This overrides writeMarker itself rather than writeMarker0 as the sibling markers do, so
     * this method emits only the two bytes 0xFF and 146.
     */
    public void writeMarker(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(146);
    }

    protected boolean isEmpty() {
        return true;
    }

    public String getName() {
        return NAME;
    }
}
