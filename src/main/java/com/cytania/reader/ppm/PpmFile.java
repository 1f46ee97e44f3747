/*
 * Parses a portable anymap header and exposes it as a file with one image and no thumbnails. The
 * constructor reads the header once and records where the pixel data starts. Colour info, bits per
 * pixel and sample sizes all derive from formatNumber, and getImageInfo caches them on first
 * request. getImageReader gives this file to a new PPMReader.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;

import java.io.IOException;

/**
 * Portable anymap file: PBM, PGM and PPM, each in an ASCII ("P1" - "P3") and
 * a binary ("P4" - "P6") variant.
 *
 * The header contains the magic number, image width, image height and, except
 * for PBM files, the maximum sample value. Pixel data follows the header.
 */
public class PpmFile extends ImageFile {
    /**
     * Digit following the 'P' of the magic number (1 - 6).
     */
    final int formatNumber;

    /**
     * Offset of data section
     */
    final long dataOffset;
    /*
     Image width
     */
    final int width;
    /*
     Image height
     */
    final int height;
    /*
     Max pixel value for PGM an PPM
     */
    protected int maxval;

    public String getType() {
        return messages[1];
    }


    public int getImageCount() {
        return 1;
    }

    public int getThumbnailCount() {
        return 0;
    }

    public PpmFile(IOParameterBlock ios) throws IOException {
        // The stream is kept in ro so that its file pointer after the header can serve as
        // dataOffset.
        ro = ios.getSourceStream();
        int c;
        // 0x50 is 'P'; any other first byte rejects the stream.
        if ((c = ro.read()) != 0x50)
            throw new IOException(messages[4]);

        // The character after 'P' is read directly, with no whitespace skipped before it.
        formatNumber = Character.getNumericValue((char) ro.read());

        width = PpmTokenReader.readInt(ro);
        height = PpmTokenReader.readInt(ro);

        // Rejects widths for which the RGB row length 3 * width would overflow int; for example
        // 715827883 exceeds Integer.MAX_VALUE / 3 = 715827882.
        if ((formatNumber == 3 || formatNumber == 6) && width > Integer.MAX_VALUE / 3) {
            throw new IOException(messages[4]);
        }
        // Bitmap readers size rows as (width + 7) / 8, so width + 7 must fit in int.
        if ((formatNumber == 1 || formatNumber == 4) && width > Integer.MAX_VALUE - 7) {
            throw new IOException(messages[4]);
        }

        // PBM formats 1 and 4 have no maxval field, so maxval stays 0 for them.
        if (formatNumber != 1 && formatNumber != 4) {
            maxval = PpmTokenReader.readInt(ro);
            // The range 1 to 65535 keeps the scaling readers' divisor nonzero and limits each
            // sample to at most two bytes.
            if (maxval < 1 || maxval > 65535) {
                throw new IOException(messages[4]);
            }
        }

        dataOffset = ro.getFilePointer();
    }

    protected static byte[] checkData(byte data[]) throws IOException {
        if (canRead(data) == false) {
            throw new IOException(messages[0]);
        }
        return data;
    }

    public static boolean canRead(byte[] data) {
        // A prefix shorter than two bytes, or one without a leading 'P', is rejected before the
        // digit is examined.
        if (data == null || data.length < 2) {
            return false;
        }

        if ((char) data[0] != 'P') {
            return false;
        }

        switch (Character.getNumericValue((char) data[1])) {
            case 1://Ascii PBM
            case 2://Ascii PGM
            case 3://Ascii PPM
            case 4://Binary PBM
            case 5://Binary PGM
            case 6://Binary PPM
                return true;

            default:
                return false;
        }
    }

    public ImageReader getImageReader(int index) {
        return new PPMReader(this);
    }

    public ImageReader getThumbnailReader(int index) throws IOException {
        return null;
    }

    ColorInfo buildColorInfo() {
        // Each ASCII and binary pair of formats shares one colour space value; any other format
        // number throws.
        int colorSpace = 12;
        int bitsPerSample[] = getSampleBits();
        switch (formatNumber) {
            case 1:
            case 4:
                colorSpace = 1;//PBM
                break;
            case 2:
            case 5:
                colorSpace = 12;//PGM
                break;
            case 3:
            case 6:
                colorSpace = 9;//PPM
                break;
            default:
                throw new IllegalArgumentException(messages[2]);
        }

        return new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(bitsPerSample).create();
    }

    /**
     * Format 4 packs one bit per pixel. ASCII PBM (1) and both gray formats report 8, and both RGB
     * formats report 24.
     */
    public int getBitsPerPixel() {
        switch (formatNumber) {
            case 1:
                return 8;
            case 2:
                return 8;
            case 3:
                return 24;
            case 4:
                return 1;

            case 5:
                return 8;

            case 6:
                return 24;
        }

        throw new IllegalArgumentException(messages[2]);
    }

    /**
     * Maps the bit depth to per-channel sizes; for example 24 becomes three 8-bit samples.
     */
    int[] getSampleBits() {
        int bpp = getBitsPerPixel();
        switch (bpp) {
            case 1:
                return new int[]{1};

            case 8:
                return new int[]{8};
            case 24:
                return new int[]{8, 8, 8};
        }

        throw new IllegalArgumentException(messages[2]);
    }
    private ImageInfo imageInfo;

    public ImageInfo getImageInfo(int index) {
        // Built on the first call and reused after that. The index is ignored because there is
        // only one image.
        if (imageInfo == null) {
            LayerInfo layerInfo = new LayerInfo(width, height);
            imageInfo = new ImageInfo(buildColorInfo(), new LayerInfo[]{layerInfo}, null, null, messages[3]);
        }

        return imageInfo;
    }

    private static final String messages[] = new String[]{decode(""), decode(""),
        decode(""), decode(""), decode("")};

    /**
     * Restores an encoded message by xor-ing its characters with a repeating key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
