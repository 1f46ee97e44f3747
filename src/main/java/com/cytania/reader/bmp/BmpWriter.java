/*
 * Writes uncompressed bitmap files from raw pixel data. The constructor fixes the geometry and
 * builds the file header, the info header and the pixel-data offset, so no input is read until
 * writeImage runs. writeImage writes both headers and the optional colour table first, then reads
 * the input one row at a time and places each stored row at its offset by seeking; the threshold
 * decides how input values become pixels. The overloads that take a File or an IOParameterBlock
 * open the destination and close it again, while those that take a RandomAccessOutput leave it
 * open.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArray2DInputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.xform.ByteToXBE;
import com.cytania.uio.xform.XtoByteLE;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BmpWriter {

    BMPFileHeader fileHeader;
    BitmapInfoHeader infoHeader;
    byte[] colorTable;

    int paddedWidth;
    int height;
    int samplesPerPixel;
    int bitsPerSample;
    int bitCount;
    int colorCount;
    int compression;

    public BmpWriter(int width, int height, int samplesPerPixel, int bitsPerSample, byte[] colorTable) {
        this(width, height, samplesPerPixel, bitsPerSample, colorTable, 0, 0);
    }

    public BmpWriter(int width, int height, int samplesPerPixel, int bitsPerSample, byte[] colorTable, int xPixelsPerMeter, int yPixelsPerMeter) {
        // The width is rounded up to a multiple of four pixels, so 10 becomes 12 and 12 stays 12.
        paddedWidth = ((width + 3) / 4) * 4;
        this.height = height;
        this.samplesPerPixel = samplesPerPixel;
        this.bitsPerSample = bitsPerSample;
        this.colorTable = colorTable;
        // Colour-table entries are four bytes each, so a 1024-byte table gives 256 colours; no
        // table gives 0.
        colorCount = colorTable == null ? 0 : colorTable.length / 4;
        setCompression(0);

        // Bits per pixel: 3 samples of 8 bits give 24.
        bitCount = this.samplesPerPixel * this.bitsPerSample;
        infoHeader = new BitmapInfoHeader(width, height, (short) bitCount, compression, getUncompressedSize(), xPixelsPerMeter, yPixelsPerMeter, colorCount, 0);
        // Pixel data starts after the 14-byte file header, the 40-byte info header and the colour
        // table: with 256 colours that is 14 + 40 + 1024 = 1078.
        int offsetBits = 14 + infoHeader.getLength() + colorCount * 4;
        fileHeader = new BMPFileHeader(offsetBits + getUncompressedSize(), offsetBits);
    }

    /**
     * Only 0, 1 and 2 are accepted; any other value throws IllegalArgumentException. The info
     * header takes the value at construction, so a later call does not change the header that gets
     * written.
     */
    void setCompression(int compression) {
        switch (compression) {
            case 0:
            case 1:
            case 2:
                this.compression = compression;
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + compression);//NON-NLS
        }
    }

    public int getUncompressedSize() {
        // Uses the padded pixel width, not the stored row length: width 10, height 2 and 8 bits
        // give 12 * 2 * 8 / 8 = 24 bytes.
        return paddedWidth * height * bitCount / 8;
    }

    public int getBytesPerPixel() {
        // Rounded up to whole bytes, so 24 bits give 3 and 1 bit gives 1.
        return (bitsPerSample * samplesPerPixel + 7) / 8;
    }

    public void writeImage(IOParameterBlock iop, byte[][] data, int threshold) throws IOException {
        RandomAccessOutput rao = null;
        try {
            rao = iop.getDestinationStream();
            writeImage(rao, new ByteArray2DInputStream(data), threshold);
        } finally {
            // Closed in finally, so the destination is closed even when writing fails.
            IOutils.closeStream(rao);
        }
    }


    public void writeImage(IOParameterBlock iop, byte[] data, int threshold) throws IOException {
        RandomAccessOutput rao = null;
        try {
            rao = iop.getDestinationStream();
            writeImage(rao, new ByteArrayInputStream(data), threshold);
        } finally {
            IOutils.closeStream(rao);
        }
    }

    public void writeImage(File f, byte[][] data, int threshold) throws IOException {
        writeImage(new IOParameterBlock().setDestination(f), data, threshold);
    }

    public void writeImage(File f, byte[] data, int threshold) throws IOException {
        writeImage(new IOParameterBlock().setDestination(f), data, threshold);
    }

    public void writeImage(RandomAccessOutput rao, byte[] data, int threshold) throws IOException {
        writeImage(rao, new ByteArrayInputStream(data), threshold);
    }

    public void writeImage(RandomAccessOutput rao, InputStream data, int threshold) throws IOException {
        // The headers come first, so the pixel offset stored in the file header is where the first
        // row is written.
        writeHeaders(rao);

        // -1 is treated as 1, so the bit-reading branch only sees values of -2 and below.
        if (threshold == -1) {
            threshold = 1;
        }
        // One stored row, padded to a multiple of four bytes; the same buffer is reused for every
        // row.
        byte[] buffer = new byte[infoHeader.getRowLength()];
        if (threshold > 0) {
            int[] buf = new int[paddedWidth];
            byte b = 0;
            int bytesPerPixel = getBytesPerPixel();
            // one set bit per byte of a pixel
            for (int j = 0; j < bytesPerPixel; j++) {
                // For a 3-byte pixel this gives binary 111, which is 7.
                b = (byte) ((b << 1) | 1);
            }

            byte[] dat = new byte[paddedWidth * threshold];
            // At 8 bits or more, each input row holds width values of threshold bytes each, so 100
            // pixels at threshold 3 read 300 bytes.
            if (bitCount >= 8) {
                // a row of the data holds width pixels; only the bitmap's row is padded
                int width = infoHeader.getWidth();
                dat = new byte[width * threshold];
                for (int y = 0; y < height; ) {
                    IOutils.readFully(data, dat);
                    ByteToXBE.byteToIntBE(threshold, dat, 0, width, buf, 0);
                    XtoByteLE.intToByteLE(b, buf, 0, width, buffer, 0);
                    // Rows are placed by seeking, so input row y lands at offset2bits + y *
                    // rowLength; with a positive height, this is the bottom-up order bitmaps use.
                    rao.seek(fileHeader.offset2bits + y * infoHeader.getRowLength());
                    rao.write(buffer);
                    y++;
                }
            } else {
                // Below 8 bits, the input row spans the padded width, and each value is written as
                // bitCount bits into buffer.
                ByteArrayOutputStream2 baos2 = new ByteArrayOutputStream2(buffer);
                BitOutputStream bos = new BitOutputStream(baos2);
                bos.setBitsToWrite(bitCount);
                for (int y = 0; y < height; ) {
                    IOutils.readFully(data, dat);
                    ByteToXBE.byteToIntBE(threshold, dat, 0, paddedWidth, buf, 0);
                    // Emptied for each row, so the bits start at the first byte of the buffer.
                    baos2.reset();

                    for (int x = 0; x < paddedWidth; ) {
                        // A value above 50 becomes a set bit; anything else becomes 0.
                        bos.write(buf[x] > 50 ? 1 : 0);
                        x++;
                    }
                    rao.seek(fileHeader.offset2bits + y * infoHeader.getRowLength());
                    rao.write(buffer);
                    y++;
                }
            }
        } else {
            BitInputStream bin = new BitInputStream(data);
            // Bits per input value: -2 gives 4, -4 gives 2 and -8 gives 1; a threshold of 0 would
            // divide by zero here.
            int bitsToRead = 8 / -threshold;
            bin.setBitsToRead(bitsToRead);
            ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(buffer);
            BitOutputStream bos = new BitOutputStream(baos);
            bos.setBitsToWrite(bitCount);

            for (int y = 0; y < height; y++) {
                baos.reset();
                for (int x = 0; x < paddedWidth; x++) {
                    bos.write(bin.read());
                }
                // Flushed so that a partly filled last byte reaches buffer before the row is
                // written.
                bos.flush();

                rao.seek(fileHeader.offset2bits + y * infoHeader.getRowLength());
                rao.write(buffer);
            }
        }
    }

    private void writeHeaders(RandomAccessOutput rao) throws IOException {
        rao.setByteOrder(18761);
        fileHeader.writeValues(rao);
        infoHeader.writeValues(rao);
        // The colour table is written unchanged right after the info header; its length must equal
        // colorCount * 4 for offset2bits to point at the pixels.
        if (colorTable != null) {
            rao.write(colorTable);
        }
    }

    /**
     * Prefix of the message for a rejected compression value; it is built once when the class
     * loads.
     */
    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        int[] key = {59, 86, 114, 79, 103};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        errorPrefix = new String(chars).intern();
    }
}
