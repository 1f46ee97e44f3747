/*
 * Base producer that turns BMP rows into pixels for an image consumer. A subclass supplies each
 * row's raw bytes through getByteRow, and convertRow turns them into packed ARGB ints by bit depth
 * via BmpPixelConverter. loadImage walks the output rows, maps each to its file row by
 * orientation, and hands the result to setPixels. Palette, 16-bit and 32-bit models come from the
 * shared BmpReader, whose input the producer reads through. For source models of 8 bits or fewer,
 * the raw bytes go out unconverted with the source model.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;

abstract class BmpImageProducer extends ImageProducerAdapter {
    BmpReader reader;
    byte[] rowBuffer;
    RandomAccessInput input;

    int[] bitMasks = new int[]{0x01, 0x03, 0x07, 0x0F, 0x1F, 0x3F, 0x7F};

    /**
     * Takes its image info from image 0 of the reader's file and uses the reader's color model as
     * the source model, which decides in loadImage whether rows are converted.
     */
    public BmpImageProducer(BmpReader bmcInfo, ActionListener listener) throws IOException {
        super(bmcInfo.getFileInfo().getImageInfo(0));
        input = bmcInfo.getInput();
        reader = bmcInfo;
        setListener(listener);
        sourceColorModel = bmcInfo.colorModel;
    }

    public int getWidth() {
        return reader.infoHeader.getWidth();
    }

    public int getHeight() {
        return reader.infoHeader.getHeight();
    }

    public short getBitCount() {
        return reader.infoHeader.getBitCount();
    }

    /**
     * A channel of -1 means all channels, so the packed pixels come back untouched; otherwise
     * extractChannel picks one channel for the row.
     */
    int[] extractChannelIfNeeded(int[] pixels, int rowNumber) {
        if (getChannelToRead() != -1) {
            return extractChannel(pixels, rowNumber);
        } else {
            return pixels;
        }
    }

    public void startProduction(ImageConsumer ic) {
        super.startProduction(ic);
    }

    /**
     * Reuses pixels only when its length equals the width, else allocates, so the first call in
     * loadImage with null sizes the array that later rows refill.
     */
    int[] convertRow(int[] pixels, int rowNumber, byte[] buf) {
        short bitPerSample = getBitCount();
        int width = getWidth();
        if (pixels == null || pixels.length != width) {
            pixels = new int[width];
        }
        switch (bitPerSample) {
            case 1:
            case 4:
                try {
                    // A read error from the bit stream is logged and the partly filled array is
                    // returned instead of failing the whole image.
                    return extractChannelIfNeeded(BmpPixelConverter.convertPalettedBitsRow(pixels, rowNumber, buf, width, bitPerSample, reader.colorTable), rowNumber);
                } catch (IOException e) {
                    Sys.err.println(new StringBuffer(messages[1]).append(e.getMessage()).toString());
                    return pixels;
                }

            case 8:
                if (reader.colorTable != null) {
                    return extractChannelIfNeeded(BmpPixelConverter.convertPalettedRow(pixels, rowNumber, buf, width, reader.colorTable), rowNumber);
                } else {
                    // Without a color table an 8-bit row is read as gray, and this path returns
                    // without channel extraction.
                    return BmpPixelConverter.convertGrayRow(pixels, rowNumber, buf, width);
                }

            case 16:
                return extractChannelIfNeeded(BmpPixelConverter.convert16BitRow(pixels, rowNumber, buf, width, reader.ccModel16), rowNumber);

            case 24:
                return extractChannelIfNeeded(BmpPixelConverter.convert24BitRow(pixels, rowNumber, buf, width), rowNumber);

            case 32:
                if (reader.useColorModel32) {
                    return extractChannelIfNeeded(BmpPixelConverter.convert32BitModelRow(pixels, rowNumber, buf, width, reader.colorModel32), rowNumber);
                } else {
                    return extractChannelIfNeeded(BmpPixelConverter.convert32BitRow(pixels, rowNumber, buf, width), rowNumber);
                }

            default:
                throw new IllegalArgumentException(new StringBuffer(messages[0]).append(bitPerSample).toString());
        }
    }

    protected void loadImage() throws IOException {
        int width = getWidth();
        int height = getHeight();

        // Row 0 is read once first only to obtain a sized buffer and pixel array; the loops then
        // refill both in place.
        byte[] buf = getByteRow(0);
        int[] pixels = convertRow(null, 0, buf);

        //copy-paste - ugly but efficient
        int startY = 0;
        if (roi == null) {
            for (int y = startY; y < height; y++) {
                // Bottom-up files store the last image row first: with height 100, output row y =
                // 0 reads file row 99 and y = 99 reads row 0.
                int index = reader.getOrientation() == Orientation.TOP_LEFT ? y : height - (y + 1);
                if (index < 0) {
                    break;
                }
                buf = getByteRow(index, buf);
                // Models wider than 8 bits need conversion to default RGB ints, while models of 8
                // bits or fewer get the raw bytes, so no palette lookup happens in that case.
                if (sourceColorModel.getPixelSize() > 8) {
                    int[] rowPixels = convertRow(pixels, 0, buf);
                    setPixels(0, y, width, 1, ColorModel.getRGBdefault(), rowPixels, 0, width);
                } else {
                    setPixels(0, y, width, 1, sourceColorModel, buf, 0, buf.length);
                }
            }
        } else {
            startY = roi.y;
            // The region path delivers rows roi.y up to roi.y + roi.height and stops at the first
            // index outside the image.
            for (int y = startY; y < roi.y + roi.height; y++) {
                int index = reader.getOrientation() == Orientation.TOP_LEFT ? y : height - (y + 1);
                if (index < 0 || index >= height) {
                    break;
                }
                buf = getByteRow(index, buf);
                if (sourceColorModel.getPixelSize() > 8) {
                    int[] rowPixels = convertRow(pixels, 0, buf);
                    // Each row is taken from offset roi.x in the converted or raw data, and
                    // roi.width values are delivered to the consumer starting at x = 0 of row y.
                    setPixels(0, y, roi.width, 1, ColorModel.getRGBdefault(), rowPixels, roi.x, roi.width);
                } else {
                    setPixels(0, y, roi.width, 1, sourceColorModel, buf, roi.x, roi.width);
                }
            }
        }
    }

    /**
     * rowBuffer starts as null, and subclasses allocate a fresh row when handed null.
     */
    protected byte[] getByteRow(int rowNumber) throws IOException {
        return getByteRow(rowNumber, rowBuffer);
    }

    /**
     * Returns the bytes of a row numbered as stored in the file; implementations fill and return
     * buf, or a new array when buf is null.
     */
    abstract protected byte[] getByteRow(int rowNumber, byte[] buf) throws IOException;

    public void finalize() {
        input = null;
    }

    private static String[] messages;

    static {
        String[] msg = new String[2];
        msg[0] = "".intern();
        msg[1] = "".intern();
        messages = msg;
    }
}
