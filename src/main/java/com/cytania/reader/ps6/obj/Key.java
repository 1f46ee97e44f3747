/*
 * Reads a key as a 4-byte length followed by that many bytes, or exactly 4 bytes when the length
 * is zero. It writes the length back followed by the key's encoded bytes.
 */
package com.cytania.reader.ps6.obj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Key {
    public final int length;
    public final String key;

    /**
     * Computed once when the class loads; write uses it to encode the key.
     */
    private static final String charsetName;
    static {
        char[] encKey = "".toCharArray();
        for (char i, j = i = 0; i < encKey.length; j = ++i) {
            encKey[i] = (char) (encKey[i] ^ (j % 5 == 3 ? 0x30 :
                j % 5 == 0 ? 0x1b : j % 5 == 2 ? 0x55 :
                    j % 5 == 1 ? 0x64 : 0x3a));
        }
        charsetName = new String(encKey).intern();
    }
    
    public Key(DataInput in) throws IOException {
        length = in.readInt();
        byte[] key;
        if (length == 0) {
            key = new byte[4];
        } else {
            key = new byte[length];
        }
        in.readFully(key);
        this.key = new String(key);
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(length);
        byte[] keyBytes = key.getBytes(charsetName);
        out.write(keyBytes);
    }

}
