package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The sRGB chunk specifies that the image samples conform
 * to the sRGB color space and should be displayed using the
 * specified rendering intent defined by the
 * International Color Consortium [ICC].
 */
public class sRGBchunk extends PngChunk {

    public static final String NAME = decode(preDecode(""));

    public static final int TYPE = PngChunk.name2int(decode(preDecode("")));

    /**The sRGB chunk contains a single byte which specifies rendering intent:
     * <ul>
     *     <li>0: Perceptual</li>
     *     <li>1: Relative colorimetric</li>
     *     <li>2: Saturation</li>
     *     <li>3: Absolute colorimetric</li>
     * </ul>
     */
    public static final int PERCEPTUAL = 0;
    public static final int RELATIVE_COLORIMETRIC = 1;
    public static final int SATURATION = 2;
    public static final int ABSOLUTE_COLORIMETRIC = 3;
    public final int renderingIntent;

    public sRGBchunk(int renderingIntent) {
        super(TYPE, new byte[]{(byte) renderingIntent});
        this.renderingIntent = data[0];
    }


    public sRGBchunk(RandomAccessInput in, long offset) throws IOException {
        super(TYPE, in, offset, 1);
        renderingIntent = data[0] & 0xFF;
    }

    /** Unmasks the first character of a string shorter than two characters. */
    private static char[] preDecode(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x2a;
        }
        return cs;
    }

    /** XORs every character with a repeating five-value key and interns the result. */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 42;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
