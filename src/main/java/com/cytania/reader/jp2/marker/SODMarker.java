/*
 * Models a marker with code 0x93 that has no segment body. Both input constructors force length to
 * 0, isEmpty reports true, and writing emits only the two code bytes 0xFF 0x93, so nothing after
 * the code is read or written for this marker.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SODMarker extends Marker {
    public static final String NAME;

    // decodes the stored marker name, each char XORed with a five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x2);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x7d);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x5c);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x5e);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
            }
        }
        NAME = new String(chars).intern();
    }

    public SODMarker() {
        // The no-argument form sets code 0x93 and length 0 directly, matching the two bytes that
        // writeMarker0 emits.
        super(0x93, 0);
    }

    public SODMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // Overrides whatever length the superclass constructor read, so the marker is treated as
        // bodiless whatever bytes follow its code.
        length = 0;
    }

    public SODMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
        length = 0;
    }

    @Override
    protected void writeMarker0(DataOutput ro) throws IOException {
        ro.write(0xff);
        ro.write(0x93);
    }

    @Override
    protected boolean isEmpty() {
        return true;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
