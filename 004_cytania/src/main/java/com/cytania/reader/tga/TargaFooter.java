/*
 * Reads the 26-byte trailer at the end of a TGA source and checks it. The constructor seeks to the
 * trailer and reads, in order, two unsigned 32-bit offsets, a 16-byte signature, a dot byte and a
 * terminator byte. isTarga and isNewTarga test the trailing bytes and the signature. paramString
 * lists the fields, each after a label from a static table.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class TargaFooter {
    RandomAccessRO source;

    long extensionOffset;//4 bytes
    long developerOffset;//4 bytes

    byte[] signature = new byte[16];//16 bytes

    byte dotCharacter;//1 byte
    byte terminator;//1 byte

    private static final byte[] expectedSignature;

    public TargaFooter(RandomAccessRO source) throws IOException {
        this.source = source;

        // The trailer is 4 + 4 + 16 + 1 + 1 = 26 bytes, so the reads below must keep this exact
        // order.
        source.seek(source.length() - 26L);
        // Masking with 0xFFFFFFFFL keeps the 32-bit field unsigned: a readInt result of -1 becomes
        // 4294967295, not -1.
        extensionOffset = source.readInt() & 0xFFFFFFFFL;
        developerOffset = source.readInt() & 0xFFFFFFFFL;

        source.readFully(signature);

        dotCharacter = source.readByte();
        terminator = source.readByte();
    }

    public boolean isNewTarga() {
        boolean rv = true;
        // Returns false at the first byte that differs, and true only if every compared byte
        // matches.
        for (int i = 0; i < signature.length; i++) {
            byte ss = expectedSignature[i];
            byte s = signature[i];
            if (s != ss) {
                rv = false;
                break;
            }
        }
        return rv;
    }

    public boolean isTarga() {
        // 0x2e is ASCII '.'; the mask compares the byte as 0 to 255 rather than as a signed value.
        return (dotCharacter & 0xFF) == 0x2e && terminator == 0;
    }

    public String paramString() {
        StringBuffer sb = new StringBuffer();
        // Offsets print in hex, the signature through the platform default charset, and the
        // terminator as hex of its signed byte value.
        sb.append(strings[3]).append(Long.toHexString(extensionOffset)).append("\n");
        sb.append(strings[4]).append(Long.toHexString(developerOffset)).append("\n");
        sb.append(strings[1]).append(new String(signature)).append("\n");
        sb.append(strings[0]).append((char) dotCharacter).append("\n");
        sb.append(strings[2]).append(Integer.toHexString(terminator)).append("\n");
        return sb.toString();
    }

    static {
        // strings is declared below without an initializer, so the array assigned here is not
        // overwritten later.
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
        expectedSignature = new byte[]{};
    }

    private static String[] strings;

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the index, for example index 7 gives 7 % 5 = 2 and key 52; XOR
            // with the same key a second time restores the char.
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
