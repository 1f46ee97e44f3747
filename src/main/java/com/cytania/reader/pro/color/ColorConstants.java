/*
 * Holds numeric colour-space ids, channel and colour-space name strings, and a lookup from id to
 * name. Every string is built at class load by running a masked literal through the private
 * decoder, so the names are ordinary static fields rather than compile-time constants. The id
 * constants index the name array directly, with slot 0 reserved for the unknown name.
 */
package com.cytania.reader.pro.color;

public class ColorConstants {

    /**
     * An id such as CS_CMYK (4) returns array entry 4, while a negative id or one past the array's
     * 17 entries returns the unknown name instead of throwing.
     */
    public static String getColorSpaceName(int id) {
        if (id >= 0 && id < colorSpaceNames.length) {
            return colorSpaceNames[id];
        }
        return unknownColorSpaceName;
    }

    /**
     * This must stay above the array, because static fields initialise in text order and the
     * array's first slot reads this value.
     */
    private static final String unknownColorSpaceName = decode("");
    /**
     * Entry i is the name for id i, so the order must match the CS_ numbering below.
     */
    private static String[] colorSpaceNames = new String[]{
            unknownColorSpaceName, decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""),
            decode(""), decode("")
    };
    public static final int CS_BINARY = 1;
    public static final int CS_YCC = 2;
    public static final int CS_CMY = 3;
    public static final int CS_CMYK = 4;
    public static final int CS_YCCK = 5;
    public static final int CS_XYZ = 6;
    public static final int CS_LUV = 7;
    public static final int CS_LAB = 8;
    public static final int CS_RGB = 9;
    public static final int CS_LCHab = 10;
    public static final int CS_LCHuv = 11;
    public static final int CS_GREYSCALE = 12;
    public static final int CS_INDEXED = 13;
    public static final int CS_BAYER = 14;
    public static final int CS_MULTICHANNEL = 15;
    /**
     * These names are computed at run time, so other classes read the fields rather than inlining
     * the text.
     */
    public static final String BINARY = decode("");
    public static final String WASTE = decode("");
    public static final String ALPHA = decode("");
    public static final String GREYSCALE = decode("");
    public static final String INDEXED = decode("");
    public static final String BAYER = decode("");
    public static final String USER_MASK = decode("");
    public static final String YCC_Y = decode("");
    public static final String YCC_CR = decode("");
    public static final String YCC_CB = decode("");
    public static final String CMY_C = decode("");
    public static final String CMY_M = decode("");
    public static final String CMY_Y = decode("");
    public static final String CMY_K = decode("");
    public static final String XYZ_X = decode("");
    public static final String XYZ_Y = decode("");
    public static final String XYZ_Z = decode("");
    public static final String LAB_L = decode("");
    public static final String LAB_A = decode("");
    public static final String LAB_B = decode("");
    public static final String LUV_U = decode("");
    public static final String LUV_V = decode("");
    public static final String RGB_R = decode("");
    public static final String RGB_G = decode("");
    public static final String RGB_B = decode("");
    public static final String LHC_A = decode("");
    public static final String LHC_B = decode("");
    public static final String LHC_U = decode("");
    public static final String LHC_V = decode("");


    // strings are stored XOR-masked; single characters get an extra mask first
    private static String decode(String s) {
        // For a one-character input the two masks combine at index 0 to 0x26 ^ 0x17 = 0x31.
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x26;
        }
        for (int i = 0; i < ca.length; i++) {
            // The mask repeats every five positions, so index 7 uses 7 % 5 = 2 and gets 0x0b.
            ca[i] ^= i % 5 == 0 ? 0x17 : i % 5 == 1 ? 0x14 : i % 5 == 2 ? 0x0b : i % 5 == 3 ? 0x29 : 0x26;
        }
        // Interning returns the pooled instance, so identical decoded names share one String
        // object.
        return new String(ca).intern();
    }
}
