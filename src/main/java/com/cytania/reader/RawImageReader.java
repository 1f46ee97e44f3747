/*
 * Wraps an uncompressed buffer of 8-bit samples with a given width, height and channel count, and
 * serves it as AWT image producers or as plain arrays. Samples are either interleaved, with each
 * pixel's channel bytes side by side, or planar, with each channel's whole plane stored in turn.
 * Every accessor picks its index formula from the planar flag. One- and three-channel images
 * become a greyscale or ARGB MemoryImageSource inside a FilteredImageProducerAdapter, and single
 * channels can be pulled out as byte planes or as grey int pixels. The channel-set code from
 * getOriginalChannels then drives the samples per pixel, the bits per sample and the color space
 * handed to ColorInfoBuilder.
 */
package com.cytania.reader;

import com.cytania.reader.tiff.Rational;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

/**
 * ImageReader for 'raw' images without any encoding.
 */
public class RawImageReader extends AbstractImageReader {
    /**
     * A 256-entry grey IndexColorModel shared by all instances; every grey producer and
     * per-channel producer indexes it with raw sample bytes.
     */
    static ColorModel greyColorModel;
    private int width;
    private int height;
    /**
     * Number of pixels in one plane, width * height; planar data places channel c at offset c *
     * pixelCount.
     */
    int pixelCount;
    private byte[] data;
    /**
     * Maps byte value v to opaque grey 0xFFvvvvvv, for example 128 becomes 0xFF808080; used only
     * when int output is requested.
     */
    int[] palette;
    boolean planar;
    int channels;
    Rectangle roi;
    private static String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode("")
        };
        // Built during class initialisation, so the colour model exists before any constructor or
        // producer uses it.
        greyColorModel = createGreyColorModel();
    }

    // XORs each char with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The decoded text is interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * The caller's array is stored without copying, and its length should be at least width *
     * height * channels for the index formulas below.
     */
    public RawImageReader(int width, int height, byte[] data, boolean planar, int channels) {
        this.width = width;
        this.height = height;
        this.data = data;
        this.planar = planar;
        this.channels = channels;
        pixelCount = width * height;
        palette = new int[256];
        for (int i = 0; i < palette.length; i++) {
            // Packs alpha 0xFF with the same value in the red, green and blue bytes.
            palette[i] = 0xFF000000 | (i << 16) | (i << 8) | i;
        }
    }

    public int getImageCount() {
        return 1;
    }

    /**
     * The index is ignored because there is one image; three channels give ARGB and one gives
     * grey, while any other count, including four, throws with the count as the message.
     */
    public ImageProducer getProducer(int index) {
        if (channels == 3) {
            return createRgbProducer();
        }
        if (channels == 1) {
            return createGreyProducer();
        }
        throw new IllegalArgumentException(String.valueOf(channels));
    }

    private ImageProducer createRgbProducer() {
        int[] rgb = new int[pixelCount];
        if (!planar) {
            for (int i = 0; i < pixelCount; i++) {
                rgb[i] = 0xFF;
                // Interleaved pixel i starts at byte i * channels; seeding with 0xFF and shifting
                // 8 bits per channel leaves alpha on top, so bytes 0x12, 0x34, 0x56 give
                // 0xFF123456.
                int k = i * channels;
                for (int c = 0; c < channels; c++) {
                    rgb[i] = (rgb[i] << 8) | (data[k + c] & 0xff);
                }
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                rgb[i] = 0xFF;
                for (int c = 0; c < channels; c++) {
                    // In planar layout, channel c of pixel i sits one full plane per channel
                    // further on; with 100 pixels, channel 2 of pixel 5 is byte 205.
                    rgb[i] = (rgb[i] << 8) | (data[i + pixelCount * c] & 0xff);
                }
            }
        }
        ColorInfo rgbCI = ColorInfo.getARGB();
        // One full-size LayerInfo per channel describes the image to the adapter.
        LayerInfo[] layers = new LayerInfo[channels];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new LayerInfo(width, height);
        }
        ImageInfo info = new ImageInfo(rgbCI, layers);
        FilteredImageProducerAdapter ipa = new FilteredImageProducerAdapter(info, null);
        // Offset 0 and scan stride equal to width describe a tightly packed row-major buffer.
        ipa.setProducer(new MemoryImageSource(width, height, ColorModel.getRGBdefault(), rgb, 0, width));
        return ipa;
    }

    private ImageProducer createGreyProducer() {
        ColorInfo greyCI = ColorInfo.getGreyscale();

        LayerInfo[] layers = new LayerInfo[channels];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new LayerInfo(width, height);
        }
        ImageInfo info = new ImageInfo(greyCI, layers);
        FilteredImageProducerAdapter ipa = new FilteredImageProducerAdapter(info, null);
        // Raw bytes serve directly as indices into the grey model, so each byte value is its own
        // grey level.
        ipa.setProducer(new MemoryImageSource(width, height, greyColorModel, data, 0, width));
        return ipa;
    }

    /**
     * Extracts one channel into a fresh plane and shows it through the grey model, whatever that
     * channel holds.
     */
    public ImageProducer getProducer(int index, int channel) {
        byte[] sbarray = new byte[pixelCount];
        ImageProducer ip;
        if (!planar) {
            for (int i = 0; i < sbarray.length; i++) {
                // Interleaved example: with 3 channels, channel 1 of pixel 2 is byte 2 * 3 + 1 =
                // 7.
                sbarray[i] = data[i * channels + channel];
            }
            ip = new MemoryImageSource(width, height, greyColorModel, sbarray, 0, width);
        } else {
            for (int i = 0; i < sbarray.length; i++) {
                sbarray[i] = data[i + pixelCount * channel];
            }
            ip = new MemoryImageSource(width, height, greyColorModel, sbarray, 0, width);
        }
        return ip;
    }


    public ImageProducerAdapter getProducer0(int index) {
        return null;
    }

    public ImageProducerAdapter getProducer0(int index, int channel) {
        return null;
    }

    /**
     * For one channel, the whole buffer is copied as bytes or mapped through the palette to grey
     * ints; for more channels, samples are packed into ints whatever asIntArray says.
     */
    public Object getAsArray(int index, boolean asIntArray) {
        if (channels == 1) {
            if (asIntArray) {
                int[] pixels = new int[data.length];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = palette[data[i] & 0xff];
                }
                return pixels;
            } else {
                byte[] pixels = new byte[data.length];
                System.arraycopy(data, 0, pixels, 0, data.length);
                return pixels;
            }
        }
        int[] argb = new int[pixelCount];
        if (!planar) {
            for (int i = 0; i < pixelCount; i++) {
                argb[i] = 0xFF;
                int k = i * channels;
                for (int c = 0; c < channels; c++) {
                    // With four channels the seed 0xFF is shifted out after four steps, so the
                    // first channel lands in the top byte: 0x11, 0x22, 0x33, 0x44 give 0x11223344.
                    argb[i] = (argb[i] << 8) | (data[k + c] & 0xff);
                }
            }
        } else {
            for (int i = 0; i < pixelCount; i++) {
                argb[i] = 0xFF;
                for (int c = 0; c < channels; c++) {
                    argb[i] = (argb[i] << 8) | (data[i + pixelCount * c] & 0xff);
                }
            }
        }

        return argb;
    }

    public Object getAsArray(int index, int channel, boolean asIntArray) {
        // Rejects channel numbers at or above the channel count before any indexing.
        if (channel >= channels) {
            throw new IllegalArgumentException(strings[1]);
        }
        if (!asIntArray) {
            byte[] sbarray = new byte[pixelCount];
            if (!planar) {
                for (int i = 0; i < sbarray.length; i++) {
                    sbarray[i] = data[i * channels + channel];
                }
            } else {
                for (int i = 0; i < sbarray.length; i++) {
                    sbarray[i] = data[i + pixelCount * channel];
                }
            }
            return sbarray;
        } else {
            int[] sbarray = new int[pixelCount];
            if (!planar) {
                for (int i = 0; i < pixelCount; i++) {
                    int pos = i * channels + channel;
                    // Each sample byte becomes an opaque grey int through the palette.
                    sbarray[i] = palette[data[pos] & 0xff];
                }
            } else {
                for (int i = 0; i < sbarray.length; i++) {
                    byte b = data[i + pixelCount * channel];
                    sbarray[i] = palette[b & 0xff];
                }
            }
            return sbarray;
        }
    }

    public int getWidth(int index) {
        return width;
    }

    public int getHeight(int index) {
        return height;
    }

    public void setROI(int index, Rectangle roi) {
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        return roi;
    }

    public int getChannelCount(int index) {
        return channels;
    }

    /**
     * Only one, three or four channels are accepted, and for three and four the code differs from
     * the one getOriginalChannels returns.
     */
    public int getAvailableChannels(int index) {
        switch (channels) {
            case 1:
                return 262144;
            case 3:
                return 262151;
            case 4:
                return 1310727;
            default:
                throw new IllegalArgumentException(strings[0] + channels);
        }
    }

    public int getOriginalChannels(int index) {
        switch (channels) {
            case 1:
                return 262144;
            case 3:
                return 7;
            case 4:
                return 1048583;
            default:
                throw new IllegalArgumentException(strings[0] + channels);
        }
    }

    /**
     * Every sample is 8 bits, so three channels give 24.
     */
    public int getPixelSize(int index) {
        return 8 * channels;
    }

    private static ColorModel createGreyColorModel() {
        byte[] cmap = new byte[256];
        for (int i = 0; i < cmap.length; i++) {
            cmap[i] = (byte) i;
        }
        // The red, green and blue arrays are identical, so entry i is the grey level i.
        return new IndexColorModel(8, cmap.length, cmap, cmap, cmap);
    }

    public Rational getXResolution(int index) {
        return null;
    }

    public Rational getYResolution(int index) {
        return null;
    }

    public String getResolutionUnit(int index) {
        return strings[2];
    }

    /**
     * Maps the original-channels code back to 1, 3 or 4 samples; unsupported channel counts
     * already throw inside getOriginalChannels.
     */
    public int getSamplesPerPixel(int index) {
        switch (getOriginalChannels(index)) {
            case 262144:
                return 1;
            case 7:
                return 3;
            case 1048583:
                return 4;
            default:
                throw new IllegalArgumentException();
        }
    }

    public int[] getBitsPerSample(int index) {
        // Array length follows the samples per pixel, each entry 8, so three channels give {8, 8,
        // 8}.
        int[] arr = new int[getSamplesPerPixel(index)];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = 8;
        }
        return arr;
    }


    public ColorInfo getColorInfo(int index) throws IOException {
        int colorSpace;
        // The color space constant is chosen from the same channel-set code, so it stays
        // consistent with getSamplesPerPixel and getBitsPerSample.
        switch (getOriginalChannels(index)) {
            case 262144:
                colorSpace = 12;
                break;
            case 7:
                colorSpace = 10;
                break;
            case 1048583:
                colorSpace = 11;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // The builder receives the chosen color space and the per-sample bit depths.
        ColorInfo colorInfo = new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(getBitsPerSample(index)).create();
        return colorInfo;
    }
}
