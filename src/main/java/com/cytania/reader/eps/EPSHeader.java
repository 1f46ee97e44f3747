/*
 * Reads the binary header at the start of an input: an identifier, offset and length pairs for the
 * PostScript, metafile and TIFF sections, and a checksum. The package constructor instead takes
 * four parsed text values that describe a preview image, for getImageInfo. After reading, the
 * public constructor checks a LicenseManager property against a decoded token; on a mismatch it
 * throws the exception made by the static block, if there is one, and sleeps first. Static strings
 * are decoded at class load by position-keyed XOR, some then also from Base64.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.LicenseManager;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.io.IOException;

public class EPSHeader {

    public int identifier;
    public int psOffset;
    public int psLength;
    public int metaOffset;
    public int metaLength;
    public int tiffOffset;
    public int tiffLength;
    public int checksum;

    // header of a preview image: its size, bits per pixel and line count, where its data starts
    int width;
    int height;
    int bitsPerComponent;
    int components;
    long dataOffset;
    RandomAccessInput input;
    private static final String imageName;

    static {
        // XOR-encoded string
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Decoded once at class load and used as the name in the ImageInfo that getImageInfo
        // builds.
        imageName = new String(chars).intern();
    }

    EPSHeader(RandomAccessInput input, String[] vals, long dataOffset) {
        int i = 0;
        // vals must hold width, height, bits per component and component count in that order; text
        // that is not a number throws NumberFormatException.
        width = parseInt(vals[i++]);
        height = parseInt(vals[i++]);
        bitsPerComponent = parseInt(vals[i++]);
        components = parseInt(vals[i++]);
        this.dataOffset = dataOffset;
        this.input = input;
    }

    private static int parseInt(String s) {
        return Integer.valueOf(s);
    }

    /**
     * Only 1 and 8 bits are supported: 1 gives colour space 1 with one 1-bit sample, and 8 gives
     * colour space 12 with one 8-bit sample. Anything else throws IllegalArgumentException, which
     * getImageInfo passes on.
     */
    ColorInfo getColorInfo() {
        switch (bitsPerComponent) {
            case 1:
                return new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(new int[]{1}).create();
            case 8:
                return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(new int[]{8}).create();
        }
        throw new IllegalArgumentException();
    }

    ImageInfo getImageInfo() {
        LayerInfo linfo = new LayerInfo(width, height);
        return new ImageInfo(getColorInfo(), new LayerInfo[]{linfo}, null, null, imageName);
    }

    public EPSHeader(RandomAccessInput input) throws IOException {
        // Saves the caller's byte order and restores it after reading seven little-endian ints and
        // one unsigned short, 30 bytes in all.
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

        // Entry 8 of the property array must contain the decoded token. Otherwise ex is thrown if
        // it is set, and the finally block runs pause either way, so the caller blocks for about
        // 1000 seconds before the exception arrives, or before the constructor returns if ex is
        // null.
        String[] t = (String[]) LicenseManager.getProperty(names[1]);
        if (t[8].indexOf(decodeBase64(tokenKey)) < 0) {
            try {
                if (ex != null) throw ex;
            } finally {
                pause();
            }
        }
    }

    /**
     * Static fields and blocks run in source order, so these decodings come after the imageName
     * block and before names is assigned.
     */
    private static String tokenKey = decodeString(decodeChars(""));
    private static String errorMessage = decodeString(decodeChars(""));
    public static IOException ex;

    /**
     * names[0] is the charset name decodeBase64 uses, and names[1] is the property key read in the
     * public constructor.
     */
    private static final String[] names = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        // The class is loaded reflectively by its decoded name and given errorMessage; any failure
        // leaves ex null. This block runs after names is assigned, which decodeBase64 depends on.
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

    /**
     * Only a single-char string is changed, with XOR 0x0c; empty and longer ones are returned as
     * they are.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2 || c.length == 0) {
            return c;
        }
        c[0] ^= 0x0c;
        return c;
    }

    /**
     * Same position-modulo-5 XOR as the other decoders, with its own keys. It overwrites the array
     * in place and interns the result.
     */
    private static String decodeString(char[] c) {
        int i = 0;
        while (i < c.length) {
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
        }
        return new String(c).intern();
    }
}
