/*
 * Checks that CMWrapper reports the same colours and pixel size as the AWT model it wraps, that
 * the default model passes ARGB through unchanged, and that an index model looks pixels up in its
 * channel arrays.
 */
package com.cytania.java.cm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CMWrapperTest {

    @Test
    public void wrappedAwtModelGivesTheSameColours() {
        java.awt.image.ColorModel awt = new java.awt.image.DirectColorModel(16, 0xf800, 0x07e0, 0x001f);
        ColorModel cm = new CMWrapper(awt);
        int pixel = 0xf81f;
        assertEquals(awt.getRGB(pixel), cm.getRGB(pixel));
        assertEquals(16, cm.getPixelSize());
        assertEquals(0x80112233, ColorModel.getRGBdefault().getRGB(0x80112233));
        // Index 1 takes entry 1 of each array (red 255, green 1, blue 2) and comes out opaque,
        // hence 0xffff0102.
        ColorModel palette = new IndexColorModel(1, new byte[] {0, (byte) 255}, new byte[] {0, 1}, new byte[] {0, 2});
        assertEquals(0xffff0102, palette.getRGB(1));
    }
}
