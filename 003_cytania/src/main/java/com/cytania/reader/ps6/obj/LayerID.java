/*
 * Reads one fixed-size tagged record from the stream in the constructor and keeps the stream in a
 * field. The record is a 4-byte signature and a 4-byte key, each turned into a String with the
 * platform default charset, then a length int and an id int, so construction consumes 16 bytes.
 * The getters only return what was read, and KEY is computed once when the class loads.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class LayerID {

    RandomAccessRO stream;
    String signature;
    String key;
    int length;
    int id;

    public static final String KEY;

    // the key string is stored XOR-masked and unmasked at class load
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters by index, e.g. index 7 gives 7 % 5 = 2 and
            // mask 116; XOR with the same mask twice restores a character.
            switch (i % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        KEY = new String(chars).intern();
    }

    public LayerID(RandomAccessRO stream) throws IOException {
        this.stream = stream;
        byte[] b = new byte[4];
        stream.readFully(b);
        this.signature = new String(b);
        stream.readFully(b);
        this.key = new String(b);
        this.length = stream.readInt();
        this.id = stream.readInt();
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

    public int getId() {
        return id;
    }

}
