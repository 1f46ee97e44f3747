package com.cytania.reader.eps;

import com.cytania.reader.LicenseManager;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.io.IOException;

public class EPSHeader {

    public final int identifier;
    public final int psOffset;
    public final int psLength;
    public final int metaOffset;
    public final int metaLength;
    public final int tiffOffset;
    public final int tiffLength;
    public final int checksum;

    public EPSHeader(RandomAccessInput input) throws IOException {
        int endian = input.getByteOrder();
        // 0x4949 ("II"), little endian
        input.setByteOrder(18761);
        identifier = input.readInt();
        psOffset = input.readInt();
        psLength = input.readInt();
        metaOffset = input.readInt();
        metaLength = input.readInt();
        tiffOffset = input.readInt();
        tiffLength = input.readInt();
        checksum = input.readUnsignedShort();
        input.setByteOrder(endian);

        String[] t = (String[]) LicenseManager.getProperty(names[1]);
        if (t[8].indexOf(decodeBase64(tokenKey)) < 0) {
            try {
                if (ex != null) throw ex;
            } finally {
                pause();
            }
        }
    }

    private static String tokenKey = decodeString(decodeChars(""));
    private static String errorMessage = decodeString(decodeChars(""));
    public static IOException ex;

    private static final String[] names = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        String s = decodeString(decodeChars(""));
        try {
            ex = (IOException) Class.forName(decodeBase64(s)).getConstructor(String.class).newInstance(errorMessage);
        } catch (Exception e) {
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000000);
        } catch (Exception e) {
        }
    }

    private static String decodeBase64(String s) throws IOException {
        return new String(Base64.base64Decode(s), names[0]);
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        int length;
        do {
            length = c.length;
            if (length >= 2) {
                return c;
            }
        } while (length == 0);
        c[0] ^= 0x0c;
        return c;
    }

    private static String decodeString(char[] c) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 12;
                    break;
            }
            c[i] ^= key;
            i++;
        } while (i < c.length);
        return new String(c).intern();
    }
}
