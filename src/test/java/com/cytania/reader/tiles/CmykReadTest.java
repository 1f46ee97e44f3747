/*
 * Builds a minimal CMYK printer ICC profile and a 3x2 TGA whose channels carry CMYK samples. It
 * then checks that MetadataUtils2.readCMYK turns them into the expected sRGB colours. The profile
 * is written to a temporary file and passed both as a File and as its URI. The colours for pure
 * inks are fixed, while the half-cyan colour is computed at run time from sRGB XYZ, matching what
 * the profile's linear grid gives.
 */
package com.cytania.reader.tiles;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.tga.TargaReader;

import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * MetadataUtils2.readCMYK on a reader whose pixels are CMYK samples, with a CMYK ICC profile made here (the JDK
 * holds none). No reader that runs here keeps CMYK, so a 32-bit TGA carries the samples in the packed form the
 * readers hand CMYK out in: K, C, M, Y in the places of alpha, red, green and blue.
 */
public class CmykReadTest {

    /** C, M, Y, K of the 3x2 image, rows top down, and the RGB of the first five (the last is half cyan) */
    static final int[][] CMYK = {{0, 0, 0, 0}, {255, 0, 0, 0}, {0, 255, 0, 0}, {0, 0, 255, 0}, {0, 0, 0, 255},
            {128, 0, 0, 0}};
    /**
     * RGB[5] is 0 here. The test fills it by shifting in the three computed channels, so red ends
     * up in bits 16 to 23.
     */
    static final int[] RGB = {0xffffff, 0x00ffff, 0xff00ff, 0xffff00, 0x000000, 0};

    /**
     * A printer profile CMYK to XYZ: one lut16 whose 2x2x2x2 grid holds at each corner the XYZ of the sRGB colour
     * (1-C)(1-K), (1-M)(1-K), (1-Y)(1-K).
     */
    static byte[] cmykProfile() throws IOException {
        ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        ByteArrayOutputStream lut = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(lut);
        // lut16 layout: type signature and a reserved zero, then the byte counts for 4 input
        // channels, 3 output channels and 2 grid points per dimension, plus a pad byte.
        d.writeInt(0x6D667432); // mft2
        d.writeInt(0);
        d.write(new byte[]{4, 3, 2, 0});
        // Nine s15Fixed16 matrix values; 0x10000 (1.0) at indices 0, 4 and 8 makes the identity
        // matrix.
        for (int i = 0; i < 9; i++) {
            d.writeInt(i % 4 == 0 ? 0x10000 : 0);
        }
        d.writeInt(0x00020002); // two entries in each input and output table
        // Four input tables of two entries, 0 and 0xffff, map each channel linearly onto itself.
        for (int i = 0; i < 4; i++) {
            d.writeInt(0x0000ffff);
        }
        // The grid varies C slowest and K fastest, so bits 3 to 0 of g are C, M, Y, K. For
        // example, g = 8 (C = 1) stores the XYZ of sRGB (0, 1, 1), which is cyan.
        for (int g = 0; g < 16; g++) {
            int c = g >> 3 & 1, m = g >> 2 & 1, y = g >> 1 & 1, k = g & 1;
            float[] xyz = srgb.toCIEXYZ(new float[]{(1 - c) * (1 - k), (1 - m) * (1 - k), (1 - y) * (1 - k)});
            for (float v : xyz) {
                // Scaled so that 1.0 becomes 32768 and capped at 0xffff.
                d.writeShort(Math.min(0xffff, Math.round(v * 32768)));
            }
        }
        // Three output tables of two entries, again an identity map.
        for (int i = 0; i < 3; i++) {
            d.writeInt(0x0000ffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(out);
        // The lut starts at 144 = the 128-byte header + a 4-byte tag count + one 12-byte tag
        // entry, so the total size is 144 plus the lut size.
        p.writeInt(144 + lut.size());
        p.writeInt(0);
        p.writeInt(0x02100000);
        p.writeInt(0x70727472); // prtr
        p.writeInt(0x434D594B); // CMYK
        p.writeInt(0x58595A20); // XYZ
        p.write(new byte[12]);
        p.writeInt(0x61637370); // acsp
        p.write(new byte[28]);
        p.writeInt(63190); // D50
        p.writeInt(65536);
        p.writeInt(54061);
        p.write(new byte[48]);
        // One tag, A2B0, whose data starts right after the tag table at offset 144.
        p.writeInt(1);
        p.writeInt(0x41324230); // A2B0
        p.writeInt(144);
        p.writeInt(lut.size());
        lut.writeTo(out);
        return out.toByteArray();
    }

    /** a 32-bit TGA, rows bottom up, pixels B G R A */
    static byte[] tga() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // TGA header: image type 2 at byte 2, width 3 at byte 12, height 2 at byte 14, 32 bits per
        // pixel at byte 16. Descriptor byte 17 stays 0, so rows are stored bottom up.
        byte[] h = new byte[18];
        h[2] = 2;
        h[12] = 3;
        h[14] = 2;
        h[16] = 32;
        out.write(h, 0, h.length);
        for (int y = 1; y >= 0; y--) {
            for (int x = 0; x < 3; x++) {
                int[] s = CMYK[y * 3 + x];
                // Bytes B, G, R, A receive Y, M, C, K, so when read as ARGB the pixel holds K, C,
                // M, Y.
                out.write(new byte[]{(byte) s[2], (byte) s[1], (byte) s[0], (byte) s[3]}, 0, 4);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void cmykSamplesTurnRgbThroughTheProfileInAFileOrAtAUri() throws Exception {
        File profile = File.createTempFile("cmyk", ".icc");
        profile.deleteOnExit();
        FileOutputStream fo = new FileOutputStream(profile);
        fo.write(cmykProfile());
        fo.close();
        // half cyan lies halfway between the XYZ of white and of cyan
        ColorSpace srgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        // C = 128 mixes white and cyan by 128/255 in XYZ. This is the linear interpolation between
        // the grid's C = 0 and C = 1 corners under the identity input tables.
        float[] white = srgb.toCIEXYZ(new float[]{1, 1, 1});
        float[] cyan = srgb.toCIEXYZ(new float[]{0, 1, 1});
        float[] half = new float[3];
        for (int i = 0; i < 3; i++) {
            half[i] = white[i] + (cyan[i] - white[i]) * 128 / 255;
        }
        float[] halfRgb = srgb.fromCIEXYZ(half);
        for (float v : halfRgb) {
            RGB[5] = RGB[5] << 8 | Math.round(v * 255);
        }
        TargaReader reader = new TargaReader(tga());
        // The profile is given once as a File and once as a URI, and both images must match RGB.
        Image[] images = {MetadataUtils2.readCMYK(profile, reader, 0), MetadataUtils2.readCMYK(profile.toURI(), reader, 0, 0)};
        for (Image image : images) {
            BufferedImage rgb = (BufferedImage) image;
            for (int i = 0; i < RGB.length; i++) {
                int p = rgb.getRGB(i % 3, i / 3);
                for (int s = 0; s < 24; s += 8) {
                    // Each channel may differ by up to 2 to allow for rounding in the colour
                    // conversion.
                    assertEquals("pixel " + i, RGB[i] >> s & 0xff, p >> s & 0xff, 2);
                }
            }
        }
    }
}
