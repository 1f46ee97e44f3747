/*
 * Holds the CCITT parameters of one image (compression, fill order, size and T4/T6 options) and
 * decodes its fax data, making a new CcittDecoder for each call. decodeRaw fills a caller-supplied
 * buffer and picks the decoding method itself from compression 2, 3 or 4. The two getStream
 * methods allocate bytesPerRow times rows bytes, let the decoder choose through decodeImage and
 * return the result as a stream. Every call first validates the dimensions, and the T4 options are
 * copied at decode time, so they must be set beforehand.
 */
package com.cytania.reader.tiff;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes CCITT fax compressed image data.
 */
public class FaxController {
    private int columns;
    private int rows;
    private int fillOrder;
    private int compression;
    private int t6Options;
    protected int t4Options;

    protected int uncompressedMode;

    public FaxController(int compression, int fillOrder, int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        this.fillOrder = fillOrder;
        this.compression = compression;
    }

    public void setT6Options(int t6Options) {
        this.t6Options = t6Options;
    }

    public void setT4Options(int t4Options) {
        this.t4Options = t4Options;
    }

    public void decodeRaw(byte[] dst, byte[] src, int bytesPerRow) throws IOException {
        checkDimensions(bytesPerRow);
        CcittDecoder ctrl = new CcittDecoder(compression, fillOrder);
        ctrl.t4Options = t4Options;
        ctrl.columns = columns;
        ctrl.rows = rows;
        // Rows are a whole number of bytes, so the bit width may exceed columns; checkDimensions
        // keeps the product within int range.
        ctrl.bitsPerRow = bytesPerRow * 8;
        ctrl.setInput(new ByteArrayBitReader(fillOrder, src));
        // One slot per column plus one for the change positions of a line; columns of
        // Integer.MAX_VALUE are rejected so that the + 1 cannot overflow.
        ctrl.codingLine = new int[columns + 1];
        ctrl.referenceLine = new int[columns + 1];
        ctrl.output = new BitOutputBuffer(dst, ctrl.bitsPerRow);
        if (compression == 2) {
            ctrl.decodeRle();
            return;
        }
        if (compression == 3) {
            ctrl.decodeT4();
            return;
        }
        if (compression == 4) {
            // Bit 1 of the T6 options (value 2) is shifted down to 0 or 1, so options 2 give 1 and
            // options 1 give 0.
            uncompressedMode = (t6Options & 2) >> 1;
            ctrl.decodeT6();
            return;
        }
        // Any other compression code ends in an IOException whose message carries the code.
        throw new IOException(messagePrefix + compression);
    }

    private static final String messagePrefix;

    static {
        // encoded text, each char XORed with a repeating 5-value key
        int[] key = {99, 30, 85, 34, 35};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        messagePrefix = new String(chars).intern();
    }

    /**
     * The products are computed in long so that an int overflow is detected, e.g. bytesPerRow
     * 300,000,000 times 8 is 2.4 billion bits, above Integer.MAX_VALUE, and is rejected.
     */
    private void checkDimensions(int bytesPerRow) throws IOException {
        if (columns < 0 || columns == Integer.MAX_VALUE || rows < 0 || bytesPerRow < 0
                || (long) bytesPerRow * 8 > Integer.MAX_VALUE
                || (long) bytesPerRow * rows > Integer.MAX_VALUE) {
            throw new IOException("Invalid image dimensions");
        }
    }

    public InputStream getStream(byte[] compressed, int bytesPerRow) throws IOException {
        checkDimensions(bytesPerRow);
        CcittDecoder ctrl = new CcittDecoder(compression, fillOrder);
        ctrl.t4Options = t4Options;
        ctrl.columns = columns;
        ctrl.rows = rows;
        ctrl.bitsPerRow = bytesPerRow * 8;
        ctrl.setInput(new ByteArrayBitReader(fillOrder, compressed));
        ctrl.codingLine = new int[columns + 1];
        ctrl.referenceLine = new int[columns + 1];
        // The output size fits in an int because of the check above.
        byte[] uncompressed = new byte[bytesPerRow * rows];
        BitOutputBuffer bos = new BitOutputBuffer(uncompressed, ctrl.bitsPerRow);
        ctrl.output = bos;
        ctrl.decodeImage();
        return bos.getInputStream();
    }

    public InputStream getStream(InputStream stream, int bytesPerRow) throws IOException {
        checkDimensions(bytesPerRow);
        CcittDecoder ctrl = new CcittDecoder(compression, fillOrder);
        ctrl.t4Options = t4Options;
        ctrl.columns = columns;
        ctrl.rows = rows;
        ctrl.bitsPerRow = bytesPerRow * 8;
        // Unlike the byte-array reader, the stream reader is also given the row width in bytes.
        ctrl.setInput(new StreamBitReader(fillOrder, stream, bytesPerRow));
        ctrl.codingLine = new int[columns + 1];
        ctrl.referenceLine = new int[columns + 1];
        byte[] uncompressed = new byte[bytesPerRow * rows];
        BitOutputBuffer bos = new BitOutputBuffer(uncompressed, ctrl.bitsPerRow);
        ctrl.output = bos;
        ctrl.decodeImage();
        return bos.getInputStream();
    }

}
