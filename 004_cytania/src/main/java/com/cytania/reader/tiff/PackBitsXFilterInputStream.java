/*
 * Supplies a stream filter whose output side is PackBitsOutputStream.PackBitsApache, sized from
 * width and height values looked up in a properties table under two keys rebuilt at class load.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.PackBitsOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class PackBitsXFilterInputStream extends XFilterInputStream {
    private static String[] keys = new String[]{
            decodeToString("".toCharArray()),
            decodeToString("".toCharArray())
    };

    public PackBitsXFilterInputStream(InputStream is, Hashtable properties) throws IOException {
        super(is, properties);
    }

    protected FilterOutputStream createFilter(OutputStream out, Hashtable properties) throws IOException {
        Integer w = (Integer) properties.get(keys[0]);
        Integer h = (Integer) properties.get(keys[1]);
        // Both properties must be present as Integers, because a missing one makes intValue throw
        // NullPointerException. The product is plain int arithmetic: 640 by 480 gives 307200, but
        // 65536 by 65536 wraps to 0.
        return new PackBitsOutputStream.PackBitsApache(out, w.intValue() * h.intValue());
    }

    /**
     * Changes each character in place by XOR with keyAt(i % 5) and interns the result, so index 6
     * uses keyAt(1).
     */
    private static String decodeToString(char[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] ^= keyAt(i % 5);
        }
        return new String(a).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 111;
            case 1:
                return 75;
            case 2:
                return 14;
            case 3:
                return 74;
            default:
                return 109;
        }
    }
}
