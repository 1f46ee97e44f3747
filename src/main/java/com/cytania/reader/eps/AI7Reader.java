/*
 * Image reader over an EPS image layer. It takes its image info from the layer and gives the
 * decoder a stream that starts at the layer's palette end, from which the hex image data is read.
 * It reports the layer's count as the data length and creates an AI7Decoder for each requested
 * area.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class AI7Reader extends ImageReader {

    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Maps a character code to its uppercase hex digit value; every other code, lowercase letters
     * included, maps to -1.
     */
    static int[] HEX_VALUES = new int[256];

    static {
        for (int i = 0; i < HEX_VALUES.length; i++) {
            HEX_VALUES[i] = -1;
        }

        for (int i = 0; i < HEX_DIGITS.length; i++) {
            HEX_VALUES[HEX_DIGITS[i]] = i;
        }
    }

    final EPSImageLayer source;

    public AI7Reader(String[] templates, String[] headers, RandomAccessInput ra, long headerLength) throws IOException {
        this(new EPSImageLayer(templates, headers, ra, headerLength));
    }

    public AI7Reader(EPSImageLayer source) {
        super(source.getImageInfo());
        this.ro = source.input;
        this.source = source;
    }

    public RandomAccessInput getStream() throws IOException {
        // Each call builds a new stream that starts where the palette ends in the layer's data.
        return new UIOStreamBuilder(source.data).setStart(source.paletteEnd).create();
    }

    public int getNumberOf2() throws IOException {
        return source.getCount();
    }

    @Override
    public int getEndian() {
        // 0x4D4D ("MM"), big endian
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle area) throws IOException {
        return new AI7Decoder(this, area.x, area.y, area.width, area.height);
    }

    @Override
    public void close() {
    }
}
