/*
 * Reads and checks the fixed footer at the end of a Targa file. The constructor seeks near the end
 * of the stream and fills the fields in file order, so the stream must report its length and allow
 * seeking. isTarga and isNewTarga then test the bytes already read, and paramString renders them
 * as text using labels decoded once when the class loads.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class TargaFooter {
    long extensionOffset;

    long developerOffset;

    /**
     * 16-byte footer signature.
     */
    byte signature[] = new byte[16];

    /**
     * ‘.’
     */
    byte endMarker;

    /**
     * NULL
     */
    byte reserved;

    RandomAccessInput stream;

    /**
     * Expected footer signature.
     */
    private static final byte newTargaSignature[] = {};

    public TargaFooter(RandomAccessInput stream) throws IOException {
        this.stream = stream;
        // the footer occupies the last 26 bytes of the file
        stream.seek(stream.length() - 26);
        // Each offset is read as a signed int and masked into a long so values above 0x7FFFFFFF
        // stay positive; for example -1 becomes 0xFFFFFFFF. The two ints, 16 signature bytes and
        // two single bytes add up to the 26 bytes read.
        extensionOffset = stream.readInt() & 0xffffffffL;
        developerOffset = stream.readInt() & 0xffffffffL;
        stream.readFully(signature);
        endMarker = stream.readByte();
        reserved = stream.readByte();
    }

    public boolean isNewTarga() {
        // Compares position by position and returns false at the first differing byte.
        for (int i = 0; i < signature.length; i++) {
            if (!(signature[i] == newTargaSignature[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isTarga() {
        // The end marker must be the '.' character (0x2E) and the reserved byte must be exactly
        // zero.
        return (endMarker & 0xff) == 0x2E && reserved == 0;
    }

    private static String[] strings;

    static {
        // The labels are decoded once here; paramString uses them in the order 1, 3, 4, 0, 2, so
        // changing an index here changes which label precedes which field.
        String[] s = new String[5];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        strings = s;
    }

    // XOR-decodes a stored label with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the character's position and repeats every five characters,
            // and since XOR with the same key undoes itself, encoding and decoding are the same
            // operation.
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String paramString() {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        sb.append(Long.toHexString(extensionOffset));
        sb.append("\n");
        sb.append(strings[3]);
        sb.append(Long.toHexString(developerOffset));
        sb.append("\n");
        sb.append(strings[4]);
        // The signature bytes become text through the platform default charset, and the end marker
        // is cast straight to a char.
        sb.append(new String(signature));
        sb.append("\n");
        sb.append(strings[0]);
        sb.append((char) endMarker);
        sb.append("\n");
        sb.append(strings[2]);
        // reserved is widened to int with sign extension, so a negative byte prints as eight hex
        // digits.
        sb.append(Integer.toHexString(reserved));
        sb.append("\n");
        return sb.toString();
    }

}
