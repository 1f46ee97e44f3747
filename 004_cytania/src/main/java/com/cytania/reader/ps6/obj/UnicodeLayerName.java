/*
 * Reads an object body as an int character count followed by that many chars, and builds a String
 * from them. Writing is not overridden, so PsdObject's raw copy is used.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.EOFException;
import java.io.IOException;

public class UnicodeLayerName extends PsdObject {

    public static final String KEY = "".intern();

    int layerNameLength;
    String unicodeLayerName;

    public UnicodeLayerName(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    protected void readBody() throws IOException {
        layerNameLength = ro.readInt();
        // The probe is sized at two bytes per char. The 2L makes the multiply long, so a count of
        // 0x40000000 probes 2^31 bytes instead of wrapping negative. A negative count throws
        // IOException.
        checkAvailable(ro, 2L * layerNameLength);
        char[] buffer = new char[layerNameLength];
        ReadUtil.readFully(ro, buffer);
        unicodeLayerName = new String(buffer);
    }

    private static void checkAvailable(RandomAccessInput input, long count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid size: " + count);
        }
        if (count > 0) {
            long pos = input.getFilePointer();
            input.seek(pos + count - 1);
            int b = input.read();
            input.seek(pos);
            if (b < 0) {
                throw new EOFException();
            }
        }
    }

    /**
     * @return Returns the layerNameLength.
     */
    public int getLayerNameLength() {
        return layerNameLength;
    }

    /**
     * @return Returns the unicodeLayerName.
     */
    public String getUnicodeLayerName() {
        return unicodeLayerName;
    }

}
