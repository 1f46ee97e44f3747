/*
 * Models a marker that has nothing after its two code bytes: each constructor passes or sets a
 * length of 0, isEmpty reports true, and writeMarker0 writes only the code.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * for Start of Codestream Marker (SOC)
 *
 */
public class SOCMarker extends Marker {
    
    public static final String NAME;

    // decodes the marker name
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    public SOCMarker() {
        super(79, 0);
    }
    
    public SOCMarker(RandomAccessInput ro) throws IOException {
        super(ro);
        // Replaces whatever length the superclass set while reading, since this marker carries no
        // length field.
        length = 0;
    }

    public SOCMarker(RandomAccessInput ro, long offset) throws IOException  {
        super(ro, offset);
        length = 0;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void writeMarker0(DataOutput out) throws IOException  {
        out.write(0xFF);
        // No length or payload follows, unlike the segment markers, which write a length short
        // next.
        out.write(79);
    }
    @Override
    protected boolean isEmpty() {
        return true;
    }
}
