/*
 * Describes one raster image held in EPS data and prepares it for decoding. The constructor takes
 * the size and pixel depth from one parsed argument list and the data block's length, mode and
 * compression from another. It then reads the whole block into memory, counts its content bytes,
 * reads a palette from its start and records where the raster begins. The in-memory input, raster
 * offset and palettes stay in fields for the producer that getProducer0 builds around this reader.
 * Channel, sample and color queries are derived from pixelSize alone.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.eps.parser.Arguments;
import com.cytania.reader.pro.ColorInfo;
import com.cytania.reader.pro.ColorInfoBuilder;
import com.cytania.reader.pro.ColorTable;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class EpsImageReader extends AbstractImageReader {
    long dataOffset;
    int dataLength;
    int contentLength;

    String mode;
    String compression;

    int width;
    int height;
    int pixelSize;
    Rectangle roi;

    byte[] data;
    long rasterOffset;
    byte[] palette;
    int[] argbPalette;

    RandomAccessInput input;

    public EpsImageReader(Arguments imageArgs, Arguments dataArgs,
                          RandomAccessInput ro, long dataOffset) throws IOException {
        this.ro = ro;
        this.dataOffset = dataOffset;
        // Argument 0 of the data arguments is the block length in bytes, 1 the mode and 2 the
        // compression; non-numeric text makes Integer.valueOf throw NumberFormatException.
        this.dataLength = parseInt(dataArgs.getArgument(0));

        mode = dataArgs.getArgument(1);
        compression = dataArgs.getArgument(2);

        width = parseInt(imageArgs.getArgument(0));
        height = parseInt(imageArgs.getArgument(1));
        pixelSize = parseInt(imageArgs.getArgument(2));
        // Runs last, after dataOffset and dataLength are set, so constructing a reader already
        // does I/O and may throw IOException.
        readPalette();
    }

    private static int parseInt(String s) {
        return Integer.valueOf(s).intValue();
    }

    public int getImageCount() {
        return 1;
    }

    public int getWidth(int imageIndex) {
        return width;
    }

    public int getHeight(int imageIndex) {
        return height;
    }

    public int getPixelSize(int imageIndex) {
        return pixelSize;
    }

    public void setROI(int imageIndex, Rectangle roi) {
        this.roi = roi;
    }

    public Rectangle getROI(int imageIndex) {
        return roi;
    }


    public int getChannelCount(int imageIndex) {
        // Rounds bits up to whole bytes: pixelSize 1 or 8 gives 1, while 12 would give 2.
        return (pixelSize + 7) / 8;
    }

    /**
     * Return channel ids which can be obtained from image.
     *
     * @param imageIndex image index
     * @return channel ids
     */
    public int getAvailableChannels(int imageIndex) {
        switch (pixelSize) {
            case 1:
                return 327680;
            case 2:
            case 4:
                return 393216;
            case 8:
                return 131079;
        }
        // Any depth other than 1, 2, 4 or 8 is rejected here and in getOriginalChannels.
        throw new IllegalArgumentException(strings[0] + pixelSize);
    }

    public int getOriginalChannels(int imageIndex) {
        switch (pixelSize) {
            case 1:
                return 65536;
            case 2:
            case 4:
            case 8:
                return 131072;
        }
        throw new IllegalArgumentException(strings[0] + pixelSize);
    }

    public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
        // Asks for every channel the current depth supports.
        return getProducer0(imageIndex, getAvailableChannels(imageIndex));
    }

    public ImageProducerAdapter getProducer0(int imageIndex, int channel) throws IOException {
        return new PlainImageProducer(this, channel, getListener(imageIndex));
    }

    public Rational getXResolution(int imageIndex) {
        return null;
    }

    public Rational getYResolution(int imageIndex) {
        return null;
    }

    public String getResolutionUnit(int imageIndex) {
        return strings[1];
    }

    public ColorInfo getColorInfo(int imageIndex) throws IOException {
        // One-bit images get a plain color space with no table; deeper ones are described through
        // the palette read during construction.
        if (pixelSize == 1)
            return new ColorInfoBuilder()
                    .setColorSpace(1).setBitsPerSample(
                            getBitsPerSample(imageIndex)).create();
        return new ColorInfoBuilder()
                .setColorTable(new ColorTable.ColorTableByte(pixelSize, palette))
                .setBitsPerSample(new int[]{pixelSize}).create();
    }

    public int getSamplesPerPixel(int imageIndex) {
        return (pixelSize + 7) / 8;
    }

    public int[] getBitsPerSample(int imageIndex) {
        // One entry per sample, each equal to pixelSize, so depth 8 gives {8}.
        int[] bitsPerSample = new int[getSamplesPerPixel(imageIndex)];
        for (int i = 0; i < bitsPerSample.length; i++)
            bitsPerSample[i] = pixelSize;
        return bitsPerSample;
    }

    void readPalette() throws IOException {
        // The input is positioned at the block start before anything is read.
        RandomAccessInput in = getInput();
        in.seek(dataOffset);

        PaletteReader reader = new PaletteReader();
        int skip;
        // The whole block is copied into memory, and all later parsing works on this copy rather
        // than on the source input.
        data = readBytes(in, dataLength);
        contentLength = dataLength;
        // Lookup table indexed by unsigned byte value, where 1 marks a byte that does not count as
        // content.
        byte[] skipBytes = new byte[256];
        skipBytes['\n'] = 1;
        skipBytes['\r'] = 1;
        skipBytes['%'] = 1;
        // every line break and '%' byte in the data is subtracted from the content length
        for (int i = 0; i < data.length; i++) {
            skip = skipBytes[data[i] & 0xFF];

            if (skip != 0) {
                // For the bytes A B \r \n % C, contentLength drops from 6 to 3.
                contentLength -= skip;
            }
        }
        input = new UIOStreamBuilder(data).create();
        //set palette
        palette = new byte[256 * 3];
        // The palette reader consumes from the start of the in-memory copy, so the position where
        // it stops is where raster data begins.
        reader.read(palette, input);
        rasterOffset = input.getFilePointer();

        argbPalette = new int[256];
        // Entry n is built from palette bytes 3n, 3n+1 and 3n+2 as red, green and blue with full
        // alpha; bytes 12 34 56 hex give 0xFF123456.
        for (int n = 0, pos = 0; n < argbPalette.length; n++)
            argbPalette[n] = 0xFF000000 | (palette[pos++] & 0xFF) << 16 | (palette[pos++] & 0xFF) << 8 | (palette[pos++] & 0xFF);
    }

    private static byte[] readBytes(RandomAccessInput in, int length) throws IOException {
        // A negative length fails here, while zero skips the loop and yields an empty array.
        if (length < 0) {
            throw new IOException("Invalid data length: " + length);
        }
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] buf = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // The last chunk shrinks the buffer to what remains, so exactly length bytes are read;
            // a length of 20000 reads as 8192, 8192, then 3616.
            if (remaining < buf.length) {
                buf = new byte[remaining];
            }
            in.readFully(buf);
            out.write(buf, 0, buf.length);
            remaining -= buf.length;
        }
        return out.toByteArray();
    }

    static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Maps a byte value to its hex digit value or to -1; only uppercase digits are mapped, so 'C'
     * gives 12 and 'c' gives -1.
     */
    static int[] hexValues = new int[256];

    static {
        for (int i = 0; i < hexValues.length; i++)
            hexValues[i] = -1;
        for (int i = 0; i < hexDigits.length; i++)
            hexValues[hexDigits[i]] = i;
    }

    private static String[] strings = new String[2];

    // message strings are stored XOR-masked and unmasked here
    static {
        String[] encoded = new String[]{"", ""};
        for (int k = 0; k < encoded.length; k++) {
            char[] chars = encoded[k].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask repeats with period five over character positions.
                switch (i % 5) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            strings[k] = new String(chars).intern();
        }
    }
}
