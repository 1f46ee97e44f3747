/*
 * Holds one embedded image's parameters and its raw bytes read from a RandomAccessInput, and
 * describes the image to the reader as an ImageInfo with a single layer. The constructor parses
 * width, height and bits per sample from params, and length, type and encoding from imageData. It
 * then calls getCount, which seeks to offset, reads length bytes, counts the bytes other than line
 * breaks and '%', fills 768 palette bytes through HexReader and builds a 256-entry palette from
 * them. getColorInfo then uses either a one-bit color space or a color table built from those
 * palette bytes.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class EPSImageLayer {
    RandomAccessInput input;
    /**
     * Absolute position in input where the image bytes start; readDataAndCount seeks here before
     * reading.
     */
    long offset;
    // ImageData
    final int length;
    final String type;
    final String encoding;
    // params
    final int width;
    final int height;
    final int bitsPerSample;
    byte[] data;
    /**
     * Position in the data stream just after HexReader has read the palette bytes.
     */
    long paletteEnd;
    byte[] paletteBytes;
    /**
     * 256 opaque ARGB entries built from paletteBytes.
     */
    int palette[];
    /** length of the data without line breaks and '%' characters */
    Integer count;

    /**
     * Length of the data without line breaks and '%' characters. Computed lazily.
     *
     * @return length of the data without line breaks and '%' characters
     * @throws IOException any IO exception
     */
    int getCount() throws IOException {
        // The constructor already triggers this, so later calls return the cached value without
        // rereading the input.
        if (count == null) {
            count = new Integer(readDataAndCount());
        }
        return count;
    }

    EPSImageLayer(String[] params, String[] imageData, RandomAccessInput input, long offset) throws IOException {
        this.input = input;
        this.offset = offset;
        this.length = parseInt(imageData[0]);
        this.type = imageData[1];
        this.encoding = imageData[2];

        this.width = parseInt(params[0]);
        this.height = parseInt(params[1]);
        this.bitsPerSample = parseInt(params[2]);
        // Reads the data and palette now, so an invalid length or a short input fails during
        // construction.
        getCount();
    }

    protected ImageInfo getImageInfo() {
        LayerInfo layerInfo = new LayerInfo(width, height);
        return new ImageInfo(getColorInfo(), new LayerInfo[]{layerInfo}, null, null, title);
    }

    protected ColorInfo getColorInfo() {
        // One-bit images use color space 1 with no table; any other depth uses the palette bytes
        // as a table of three-byte entries.
        if (bitsPerSample == 1) {
            return new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(getBitsPerSample()).create();
        }
        return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bitsPerSample, paletteBytes, 3)).setBitsPerSample(new int[]{bitsPerSample}).create();
    }

    int getSampleCount() {
        return 1;
    }

    int[] getBitsPerSample() {
        // getSampleCount returns 1, so the array holds a single bitsPerSample value.
        int bitsPerSampleValues[] = new int[getSampleCount()];
        for (int i = 0; i < bitsPerSampleValues.length; i++) {
            bitsPerSampleValues[i] = bitsPerSample;
        }
        return bitsPerSampleValues;
    }

    int readDataAndCount() throws IOException {
        RandomAccessInput in = input;
        in.seek(offset);
        // Rejects a negative length, or one that would run past the end of input, before the
        // buffer is allocated.
        if (length < 0 || length > in.length() - offset) {
            throw new IOException("Invalid image data length: " + length);
        }
        data = new byte[length];
        in.readFully(data);
        int lineCount = data.length;
        // Lookup table indexed by unsigned byte value; only newline, carriage return and '%' are
        // marked, each with weight 1.
        byte undesiredSymbols[] = new byte[256];
        undesiredSymbols['\n'] = 1;
        undesiredSymbols['\r'] = 1;
        undesiredSymbols['%'] = 1;
        for (int i = 0; i < data.length; i++) {
            byte undesired = undesiredSymbols[(char) (data[i] & 0xff)];
            if (undesired != 0) {
                // Example: 10 bytes containing "\r\n" and one '%' give a count of 7.
                lineCount -= undesired;
            }
        }
        IOParameterBlock params = new IOParameterBlock(data);
        HexReader hexReader = new HexReader(params);
        // 768 bytes hold 256 entries of three components each.
        paletteBytes = new byte[768];
        hexReader.readHex(paletteBytes);

        // Recorded after the palette is read, so later readers can continue from where the palette
        // ends.
        paletteEnd = params.getSourceStream().getFilePointer();

        palette = new int[256];
        int pos = 0;
        for (int i = 0; i < palette.length; i++) {
            int red = paletteBytes[pos++] & 0xff;
            int green = paletteBytes[pos++] & 0xff;
            int blue = paletteBytes[pos++] & 0xff;
            // Example: bytes 0x12, 0x34 and 0x56 produce 0xff123456; every entry is fully opaque.
            palette[i] = 0xff000000 | (red << 16) | (green << 8) | blue;
        }
        return lineCount;
    }

    private static final String title;

    static {
        char[] c = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 20 : i % 5 == 1 ? 124 : i % 5 == 2 ? 52 : i % 5 == 3 ? 23 : '|');
        }
        title = new String(c).intern();
    }

    static int parseInt(String s) {
        // Throws NumberFormatException when the text is not a decimal integer, which aborts the
        // constructor.
        return Integer.valueOf(s).intValue();
    }
}
