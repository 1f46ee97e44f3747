/*
 * Stands for the JPEG EOI marker (code 217, 0xD9), which ends an image and has no length field or
 * payload. Each constructor leaves length at 0, and writeMarker0 emits only the two marker bytes.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class EOIMarker extends Marker {

    public static final String NAME = decode("");

    // Strings are stored XOR-scrambled with a five byte key; this restores them.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public EOIMarker() {
        super(217, 0);
    }

    public EOIMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // Forced to 0 after the superclass constructor, whatever it set, because EOI has no length
        // field.
        length = 0;
    }

    public EOIMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput os) throws IOException {
        os.write(0xFF);
        os.write(217);
    }

    @Override
    protected boolean isEmpty() {
        // Reports true: nothing follows the two marker bytes.
        return true;
    }
}
