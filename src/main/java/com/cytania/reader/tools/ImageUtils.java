package com.cytania.reader.tools;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.JpegDecoderUtils;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.uio.Transformer;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class ImageUtils {

    static final byte[] grayRamp = new byte[256];
    public static final IndexColorModel grayColorModel;

    /**
     * creates new Image according to current rendering mode
     *
     * @param data        where image data are stored
     * @param colorModel  used to render image data
     * @param width width of image
     * @param height height of image
     * @param scanlineStride stride of image
     * @return
     */
    public static Image createImage(Object data, ColorModel colorModel, int width, int height, int scanlineStride) {
        if (data instanceof byte[]) {
            return createImage((byte[]) data, colorModel, width, height, scanlineStride);
        } else if (data instanceof short[]) {
            return createImage((short[]) data, (DirectColorModel) colorModel, width, height);
        } else {
            return createImage((int[]) data, colorModel, width, height, scanlineStride);
        }
    }

    /**
     * Uses {@link #getRenderMode()} to select between MemoryImageSource which renders image directly on screen and
     * BufferedImage which allows to perform some image manipulations.
     *
     * @param data        where image data are stored
     * @param colorModel  used to render image data
     * @param width width of image
     * @param height height of image
     * @param scanlineStride stride of image
     * @return
     */
    public static Image createImage(byte[] data, ColorModel colorModel, int width, int height, int scanlineStride) {
        if (getRenderMode() == MEMORY_IMAGE_SOURCE) {
            MemoryImageSource mis = new MemoryImageSource(width, height, colorModel, data, 0, scanlineStride, null);
            mis.setAnimated(true);
            return Toolkit.getDefaultToolkit().createImage(mis);
        } else {
            return createBufferedImage(data, colorModel, new IDimension(width, height));
        }
    }

    public static Image createImage(short[] data, DirectColorModel colorModel, int width, int height) {
        if (getRenderMode() == MEMORY_IMAGE_SOURCE) {
            throw new InternalError();
        } else {
            DataBuffer raster = new DataBufferUShort(data, data.length, 0);
            WritableRaster wraster = WritableRaster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_USHORT, width, height, colorModel.getMasks()),
                    raster, new Point());
            return new BufferedImage(colorModel, wraster, colorModel.isAlphaPremultiplied(), new Hashtable());
        }
    }

    /**
     * Uses {@link #getRenderMode()} to select between MemoryImageSource which renders image directly on screen and
     * BufferedImage which allows to perform some image manipulations.
     *
     * @param data        where image data are stored
     * @param colorModel  used to render image data
     * @param width width of image
     * @param height height of image
     * @param scanlineStride stride of image
     * @return
     */
    public static Image createImage(int[] data, ColorModel colorModel, int width, int height, int scanlineStride) {
        if (getRenderMode() == MEMORY_IMAGE_SOURCE) {
            MemoryImageSource mis = new MemoryImageSource(width, height, colorModel, data, 0, scanlineStride, null);
            mis.setAnimated(true);
            return Toolkit.getDefaultToolkit().createImage(mis);
        } else {
            if (colorModel instanceof DirectColorModel) {
                return createBufferedImage(data, (DirectColorModel) colorModel, width, height);
            } else {
                return createBufferedImage(data, new IDimension(width, height), true);
            }
        }
    }

    static final int MEMORY_IMAGE_SOURCE = 1;
    static final int BUFFERED_IMAGE = 2;

    /**
     * Selects how images are created, based on a system property.
     * If System generates all images the same way and some rendering problem occures then you could
     * return MEMORY_IMAGE_SOURCE or BUFFERED_IMAGE
     * @return
     */
    static int getRenderMode() {
        String jv = System.getProperties().getProperty(stringTable[1]);
        if (jv != null && jv.startsWith(stringTable[2])) {
            return MEMORY_IMAGE_SOURCE;
        } else {
            return BUFFERED_IMAGE;
        }
    }

    /**
     * Creates BufferedImage out of int[] and IDimension object. sets hasAlpha to true
     *
     * @param idata
     * @param dim
     * @param hasAlpha
     * @return
     */
    public static Image createBufferedImage(int[] idata, IDimension dim, boolean hasAlpha) {
        return createBufferedImage(idata, (DirectColorModel) ColorModel.getRGBdefault(), dim.width, dim.height);
    }

    /**
     * Creates grayscale BufferedImage out of byte[] and IDimension object
     *
     * @param data
     * @param dim
     * @return
     */
    public static Image createBufferedImage(byte[] data, IDimension dim) {
        return createBufferedImage(data, dim.width, dim.height);
    }

    /**
     * Creates BufferedImage out of byte[] and IDimension object
     *
     * @param data
     * @param cm
     * @param dim
     * @return
     */
    public static Image createBufferedImage(byte[] data, ColorModel cm, IDimension dim) {
        return createBufferedImage(data, cm, dim.width, dim.height);
    }

    /**
     * Creates Raster Object out of int array
     *
     * @param pixels
     * @param bandMasks
     * @param width
     * @param height
     * @return
     */
    public static WritableRaster createRaster(int[] pixels, int[] bandMasks, int width, int height) {
        DataBuffer buffer = new DataBufferInt(pixels, pixels.length);
        return WritableRaster.createPackedRaster(buffer, width, height, width, bandMasks, new Point());
    }

    public static WritableRaster createRaster(byte[] pixels, ColorModel colorModel, int width, int height) {
        int bitCount = colorModel.getPixelSize();
        switch (bitCount) {
            case 1:
            case 2:
            case 4: {
                DataBuffer buffer = new DataBufferByte(pixels, pixels.length);
                return WritableRaster.createWritableRaster(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, bitCount),
                        buffer, new Point());
            }
            case 3:
            case 5:
            case 6:
            case 7: {
                DataBuffer buffer = new DataBufferByte(pixels, pixels.length);
                return WritableRaster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, new int[]{((2 << bitCount) - 1)}),
                        buffer, new Point());
            }
            case 8: {
                DataBuffer buffer = new DataBufferByte(pixels, pixels.length);
                return WritableRaster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, width, new int[]{(255)}),
                        buffer, new Point());
            }
            case 16: {
                short[] d = new short[pixels.length / 2];
                Transformer.byteToShort(pixels, 0, d.length, d, 0, true);
                DataBuffer buffer = new DataBufferShort(d, d.length);
                return WritableRaster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_SHORT, width, height, new int[]{((2 << bitCount) - 1)}),
                        buffer, new Point());
            }
            case 32: {
                int[] d = new int[pixels.length / 4];
                Transformer.byteToInt(pixels, 0, d.length, d, 0, true);
                DataBuffer buffer = new DataBufferInt(d, d.length);
                return WritableRaster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height, new int[]{}),
                        buffer, new Point());
            }
            default:
                throw new RuntimeException(stringTable[0] + bitCount);
        }
    }

    /**
     * Creates BufferedImage out of int[] and DirectColorModel
     *
     * @param data
     * @param colorModel
     * @param width
     * @param height
     * @return
     */
    public static BufferedImage createBufferedImage(int[] data, DirectColorModel colorModel, int width, int height) {
        WritableRaster raster = createRaster(data, colorModel.getMasks(), width, height);
        return new BufferedImage(colorModel, raster, true, new Hashtable());
    }

    /**
     * Creates grayscale BufferedImage out of byte[] and dimension
     *
     * @param data
     * @param width
     * @param height
     * @return
     */
    public static BufferedImage createBufferedImage(byte[] data, int width, int height) {
        WritableRaster raster = createRaster(data, grayColorModel, width, height);
        return new BufferedImage(grayColorModel, raster, true, new Hashtable());
    }

    /**
     * Creates BufferedImage out of byte[] and ColorModel
     *
     * @param data
     * @param colorModel
     * @param width
     * @param height
     * @return
     */
    public static BufferedImage createBufferedImage(byte[] data, ColorModel colorModel, int width, int height) {
        WritableRaster raster = createRaster(data, colorModel, width, height);
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), new Hashtable());
    }

    public static void verticalGradient(int width, int height, byte[] pixels) {
        float d = 255f / height;
        float v = 0f;
        for (int j = 0; j < height; j++) {
            v += d;
            for (int i = 0; i < width; i++) {
                pixels[j * width + i] = (byte) v;
            }
        }
    }

    public static void fillColor(byte[] data, byte color) {
        for (int i = 0; i < data.length; i++) {
            data[i] = color;
        }
    }

    public static void fillColor(byte[] data, byte s, int xOffset, int yOffset, int width, int height, int scanlineStride) {
        for (int h = 0; h < height; h++) {
            int ind = (yOffset + h) * scanlineStride + xOffset;
            for (int w = 0; w < width; w++) {
                data[ind + w] = s;
            }
        }
    }

    public static void fillColor(byte[][] data, byte[] color, int xOffset, int yOffset, int width, int height, int scanlineStride) {
        for (int c = 0; c < data.length; c++) {
            fillColor(data[c], color[c], xOffset, yOffset, width, height, scanlineStride);
        }
    }

    public static void fillColor(byte[] data, byte[][] color) {
        for (int c = 0; c < data.length; c++) {
            fillColor(color[c], data[c]);
        }
    }

    public static byte[][] alpha(byte[][] buffer, byte[][] background, byte[] alpha) {
        int n = buffer.length;
        int len = buffer[0].length;
        for (int j = 0; j < len; j++) {
            int mask = alpha[j] & 255;
            for (int i = 0; i < n; i++) {
                int v = (mask) * (buffer[i][j] & 255) +
                        (255 - mask) * (background[i][j] & 255);
                buffer[i][j] = (byte) (v / 255);
            }
        }
        return buffer;
    }

    public static int[] combine(byte[][] data) {
        int[] result = new int[data[0].length];
        for (int j = 0; j < result.length; j++) {
            int rgb = 255;
            for (int i = 0; i < data.length; i++) {
                rgb <<= 8;
                rgb |= data[i][j] & 255;
            }
            result[j] = rgb;
        }
        return result;
    }

    /**
     * Creates an Image with RGB Color-Space out of dctImage
     *
     * @param imageUtils
     * @return
     */
    public static Image paint(DCTImage imageUtils) {
        int width = imageUtils.getImageWidth() * imageUtils.getMaxH() * 8;
        int height = imageUtils.getImageHeight() * imageUtils.getMaxV() * 8;
        byte[][] data = ipaint(imageUtils);
        return createImage(width, height, data);
    }

    public static ColorModel create() {
        byte[] data = new byte[256];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        return new IndexColorModel(8, 256, data, data, data);
    }

    public static Image createImage(int width, int height, byte[][] data) {
        int comp = countNonNull(data);
        if (comp == 0) {
            return null;
        }
        if (comp == 1) {
            return createImage(width, height, data[0]);
        }
        int[] rgb = new int[width * height];
        for (int j = 0; j < rgb.length; j++) {
            int pixel = 255;
            for (int i = 0; i < data.length; i++) {
                pixel <<= 8;
                pixel |= data[i][j] & 255;
            }
            rgb[j] = pixel;
        }
        return createImage(width, height, rgb);
    }

    static int countNonNull(byte[][] data) {
        if (data == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                count++;
            }
        }
        return count;
    }

    public static Image createImage(int width, int height, byte[] data) {
        MemoryImageSource mis = new MemoryImageSource(width, height, create(), data, 0, width);
        mis.setAnimated(true);
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    public static Image createImage(int width, int height, int[] data) {
        MemoryImageSource mis = new MemoryImageSource(width, height, data, 0, width);
        mis.setAnimated(true);
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    public static byte[][] ipaint(DCTImage imageUtils) {
        int width = imageUtils.getImageWidth() * imageUtils.getMaxH() * 8;
        int height = imageUtils.getImageHeight() * imageUtils.getMaxV() * 8;
        int imageSize = width * height;
        byte[][] data = new byte[4][];
        imageUtils.addEventListener(new PixelFillListener(width, data, imageSize));
        byte[][] rows = JpegDecoderUtils.decodeIDCTs(imageUtils, null, null);
        int nf = imageUtils.getNf();
        for (int y = 0; y < rows.length; y++) {
            byte[][] planes = new byte[nf][width];
            for (int i = 0; i < nf * width; i++) {
                planes[i % nf][i / nf] = rows[y][i];
            }
            imageUtils.post(new LoadEvent(imageUtils, 0, new IRectangle(0, y, width, 1), width, null, planes));
        }
        return data;
    }

    public static DCTImage createImage(Image image, int samplingFactor) {
        if (image instanceof BufferedImage) {
            return DCT_Utils.createImage((BufferedImage) image, samplingFactor);
        } else {
            BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
            bi.createGraphics().drawImage(image, 0, 0, null);
            return DCT_Utils.createImage(bi, samplingFactor);
        }
    }

    private static final String[] stringTable;

    static {
        stringTable = new String[]{
                decode(""),
                decode(""),
                decode(""),
        };
    }

    static {
        for (int i = 0; i < grayRamp.length; i++) {
            grayRamp[i] = (byte) i;
        }
        grayColorModel = new IndexColorModel(8, 256, grayRamp, grayRamp, grayRamp);
    }

    /**
     * Stored strings are masked char by char with a repeating five-value XOR key.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
