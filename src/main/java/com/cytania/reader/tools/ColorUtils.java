/*
 * Converts RGB samples to Y, Cr and Cb planes and turns each packed RGB pixel into a single byte.
 * The luma weights come from lookup tables filled in a static block. main reads an image through
 * Cytania, runs computeHueBytes on its pixels and shows the bytes as an 8-bit grayscale image in a
 * Swing frame.
 */
package com.cytania.reader.tools;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ColorUtils {

    private static final float labEpsilon = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    /**
     * Luma tables indexed by an unsigned sample; the three weights sum to 1.0, so equal R, G and B
     * yield a Y equal to that sample.
     */
    static final float[] redLuma;
    static final float[] greenLuma;
    static final float[] blueLuma;

    private static final String message;

    /**
     * Loops over y.length, so the other five arrays must be at least as long; Cr and Cb scale R−Y
     * and B−Y. Results are narrowed to byte: R=G=B=200 gives Y=200, stored as -56, and Cr=Cb=0.
     */
    public static void rgb2ycc(byte red[], byte green[], byte blue[], byte y[], byte cr[],
            byte cb[]) {
        for (int i = 0; i < y.length; i++) {
            float imean = redLuma[red[i] & 0xff] + greenLuma[green[i] & 0xff] + blueLuma[blue[i] & 0xff];
            cr[i] = (byte) (((red[i] & 0xff) - imean) * 0.71316504F);
            cb[i] = (byte) (((blue[i] & 0xff) - imean) * 0.56465274F);
            y[i] = (byte) imean;
        }
    }

    /**
     * Each byte is 255/|r/2 + g - b/3|, where r/2 and b/3 are integer divisions; for example
     * r=100, g=10, b=30 gives 255/50 = 5.1, stored as 5.
     */
    static void computeHueBytes(int pixels[], byte bytes[]) {
        float hue = 0;
        for (int i = 0; i < pixels.length; i++) {
            int rgb = pixels[i];
            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = rgb & 0xff;
            hue = (1.0F / (Math.abs(r / 2 + g - b / 3))) * 255F;
            bytes[i] = (byte) hue;
        }
    }

    public static void main(String args[]) throws IOException {
        String name = message;
        IOParameterBlock param = new IOParameterBlock(name);
        ImageProcOptions imageProcOptions = new ImageProcOptions(param);

        ImageFile file = imageProcOptions.imageFile;
        imageProcOptions.setColorTransform(1);
        int pixels[] = (int[]) Cytania.getAsArray(imageProcOptions);

        byte bytes[] = new byte[pixels.length];
        computeHueBytes(pixels, bytes);

        // Identity palette: index i maps to gray level i in red, green and blue alike.
        byte get[] = new byte[256];
        for (int i = 0; i < get.length; i++) {
            get[i] = (byte) i;
        }

        IndexColorModel model = new IndexColorModel(8, 256, get, get, get);

        ImageInfo imageInfo = file.getImageInfo(0);

        int w = imageInfo.width;
        int h = imageInfo.height;

        // Reads bytes row by row from offset 0 with scan width w, so bytes must hold at least w*h
        // entries.
        MemoryImageSource src = new MemoryImageSource(w, h, model, bytes, 0, w);
        Image image = Toolkit.getDefaultToolkit().createImage(src);

        ImagePanel2 view = new ImagePanel2(image);
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(view));
        frame.pack();
        frame.setVisible(true);
    }

    static {
        // Builds message by XOR-ing each char of the source string with a mask that cycles through
        // five values by position, then interns the result.
        String s = "";
        char old[] = s.toCharArray();
        char n[] = new char[old.length + 0];
        for (int i = 0; i < old.length; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0:
                mask = 'B';
                break;
            case 1:
                mask = 15;
                break;
            case 2:
                mask = 'H';
                break;
            case 3:
                mask = '(';
                break;
            case 4:
                mask = 96;
                break;
            }
            n[i] = (char) (old[i] ^ mask);
        }
        message = new String(n).intern();
    }

    static {
        // Precomputes i*weight for every sample so that rgb2ycc does table lookups instead of
        // per-pixel multiplications.
        redLuma = new float[256];
        greenLuma = new float[256];
        blueLuma = new float[256];
        for (int i = 0; i < redLuma.length; i++) {
            redLuma[i] = i * 0.2989F;
            greenLuma[i] = i * 0.5866F;
            blueLuma[i] = i * 0.1145F;
        }
    }
}
