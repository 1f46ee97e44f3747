/*
 * Reads a tagged record header from the stream: a 4-byte signature and a 4-byte key as Strings,
 * then a length int and a name-length int. The name length is checked against the bytes left in
 * the stream before unicodeLayerName is built from a byte array of that size. The stream is kept
 * in a field, and the getters return the stored values.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class UnicodeLayerName {

    RandomAccessRO stream;
    String signature;
    String key;
    int length;
    int layerNameLength;
    String unicodeLayerName;


    public final static String KEY;

    // the key string is stored XOR-masked and unmasked at class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character's mask is chosen by i % 5, e.g. index 6 gives 1 and mask 29.
            switch (i % 5) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        KEY = new String(chars).intern();
    }

    public UnicodeLayerName(RandomAccessRO stream) throws IOException {
        this.stream = stream;
        byte[] b = new byte[4];
        stream.readFully(b);
        this.signature = new String(b);
        stream.readFully(b);
        this.key = new String(b);
        this.length = stream.readInt();
        this.layerNameLength = stream.readInt();
        // A negative value, or one larger than what remains between the file pointer and the end
        // of the stream, is rejected with IOException before the array is allocated.
        if (layerNameLength < 0 || layerNameLength > stream.length() - stream.getFilePointer()) {
            throw new IOException("Invalid layer name length: " + layerNameLength);
        }
        b = new byte[layerNameLength];
        this.unicodeLayerName = new String(b);
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    public int getLength() {
        return length;
    }

    public int getLayerNameLength() {
        return layerNameLength;
    }

    public String getUnicodeLayerName() {
        return unicodeLayerName;
    }

}
