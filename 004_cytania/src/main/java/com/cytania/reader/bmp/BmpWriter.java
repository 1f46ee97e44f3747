/*
 * Writes an uncompressed bitmap. The constructor works out the row padding, the pixel size and the
 * image size, then builds the file and info headers from them. Every writeImage overload ends in
 * the InputStream variant. That variant first writes the headers and palette through writeHeaders,
 * then fills the pixel area row by row, seeking to each row's offset. The allowOverride argument
 * sets how input bytes become pixels: a positive value is the number of bytes per input sample,
 * and a negative value splits each input byte into bit fields.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArray2DInputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.xform.ByteToXBE;
import com.cytania.uio.xform.XtoByteLE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to create bitmap image
 *
 * @see JBmpReader
 */
public class BmpWriter {
    BMPFileHeader fileHeader;
    BitmapInfoHeader infoHeader;
    byte[] palette;
    /**
     * Width in pixels rounded up to a multiple of four; the size calculation and every row loop
     * use this, not the true width.
     */
    int paddedWidth;
    int height;
    int channels;
    int bitsPerSample;
    int bitsPerPixel;
    /**
     * Number of four-byte palette entries, or zero without a palette.
     */
    int paletteSize;
    int compression;

    public BmpWriter(int width, int height, int channels, int bitsPerSample, byte[] palette) throws IOException {
        // Rounds up to a multiple of four pixels, e.g. width 10 gives (10 + 3) / 4 * 4 = 12.
        this.paddedWidth = (width + 4 - 1) / 4 * 4;
        this.height = height;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.palette = palette;
        this.paletteSize = palette == null ? 0 : palette.length / 4;
        setCompression(0);
        // Must be set before getUncompressedSize is called below, since that method multiplies by
        // it.
        this.bitsPerPixel = channels * bitsPerSample;
        this.infoHeader = new BitmapInfoHeader(width, height, (short) (bitsPerPixel),
                compression, getUncompressedSize(), 0, 0, paletteSize, 0);
        // Pixel data starts after the 14-byte file header and the info header; writeImage uses
        // this same offset as the base for every row seek.
        int offset2bits = 14 + infoHeader.getLength();
        this.fileHeader = new BMPFileHeader(offset2bits + getUncompressedSize(), offset2bits);
    }

    /**
     * Accepts only codes 0, 1 and 2; any other code throws, with the code appended to message
     * string 0.
     */
    void setCompression(int compression) {
        switch(compression) {
        case 0: case 1: case 2:
            this.compression = compression;
            break;
        default:
            throw new IllegalArgumentException(BmpWriter.strings[0] + compression);
        }
    }

    public int getUncompressedSize() {
        // Multiplies first and divides last, so a 12-pixel row at 1 bit gives 12 * 1 / 8 = 1 byte
        // after truncation, and 256 x 256 at 8 bits gives 65536.
        return (paddedWidth * height * bitsPerPixel / 8);
    }

    public int getBytesPerPixel() {
        // Rounds bits up to whole bytes, e.g. 3 channels of 4 bits give (12 + 7) / 8 = 2.
        return (bitsPerSample * channels + 7) / 8;
    }

    public void writeImage(File f, byte[][] data, int allowOverride) throws IOException {
        RandomAccessIO out = null;
        try {
            // Opened with mode string 1; the finally block closes the stream whether or not
            // writing succeeds.
            out = (RandomAccessIO) new UIOStreamBuilder(f).setMode(BmpWriter.strings[1])
                      .create();
            // The array is wrapped as a single input stream, which the InputStream variant reads
            // row after row.
            writeImage(out, new ByteArray2DInputStream(data), allowOverride);
        }
        finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    public void writeImage(File f, byte[] data, int allowOverride) throws IOException {
        RandomAccessIO out = null;
        try {
            out = (RandomAccessIO) new UIOStreamBuilder(f).setMode(BmpWriter.strings[1])
                      .create();
            // For positive modes the flat array must hold height rows of paddedWidth *
            // allowOverride bytes, because each row is read fully.
            writeImage(out, new ByteArrayInputStream(data), allowOverride);
        }
        finally {
            IOutils.closeStream((RandomAccessOutput) out);
        }
    }

    public void writeImage(RandomAccessIO out, byte[] data, int allowOverride) throws IOException {
        // Takes the same path for a stream owned by the caller, which this method does not close.
        writeImage(out, new ByteArrayInputStream(data), allowOverride);
    }

    public void writeImage(RandomAccessIO out, InputStream data, int allowOverride) throws IOException {
        // Headers are written first so that the pixel seeks below land after them.
        writeHeaders(out);
        // -1 is treated as one byte per input sample; zero falls through to the bit-field branch,
        // where 8 / -0 throws ArithmeticException.
        if (allowOverride == -1) {
            allowOverride = 1;
        }
        if (allowOverride > 0) {
            byte[] rowBuf = new byte[infoHeader.getRowLength()];
            int[] row = new int[paddedWidth];
            int bytesPerPixel = getBytesPerPixel();
            byte bits = 0;
            // Builds a mask with one bit per output byte: 1 byte gives 1, 3 bytes give 7.
            for (int i = 0; i < bytesPerPixel; i++) {
                bits = (byte) ((bits << 1) | 1);
            }
            // One input row holds one big-endian value of allowOverride bytes per padded pixel,
            // e.g. 12 pixels at 2 bytes means 24 bytes are read.
            byte[] dataRow = new byte[paddedWidth * allowOverride];
                // Below 8 bits per pixel, values are packed into rowBuf through a bit writer.
                if (this.bitsPerPixel < 8) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream2(rowBuf);
                    BitOutputStream bos2 = new BitOutputStream(bos);
                    bos2.setBitsToWrite(bitsPerPixel);
                    for (int y = 0; y < height; y++) {
                        IOutils.readFully(data, dataRow);
                        ByteToXBE.byteToIntBE(allowOverride, dataRow, 0, paddedWidth, row, 0);
                        // The reset rewinds the writer so that each row is packed from the start
                        // of rowBuf.
                        bos.reset();
                        for (int x = 0; x < row.length; x++) {
                            // Each value becomes a single bit: above 50 writes 1, otherwise 0, so
                            // 51 gives 1 and 50 gives 0.
                            bos2.write((row[x] > 50) ? 1 : 0);
                        }
                        // Rows go in input order to fixed positions, one row length apart from the
                        // start of the pixel data.
                        int offset = fileHeader.getOffset2Bits() + y * infoHeader.getRowLength();
                        out.seek(offset);
                        out.write(rowBuf);
                    }
                } else {
                    for (int y = 0; y < height; y++) {
                        IOutils.readFully(data, dataRow);
                        ByteToXBE.byteToIntBE(allowOverride, dataRow, 0, paddedWidth, row, 0);
                        // Each int is written little-endian into rowBuf, using the mask built
                        // above.
                        XtoByteLE.intToByteLE(bits, row, 0, paddedWidth, rowBuf, 0);
                        int offset = fileHeader.getOffset2Bits() + y * infoHeader.getRowLength();
                        out.seek(offset);
                        out.write(rowBuf);
                    }
                }
        } else {
            BitInputStream bis = new BitInputStream(data);
            // Each read yields 8 / -allowOverride bits, e.g. -2 gives 4-bit values and -8 gives
            // 1-bit values.
            bis.setBitsToRead(8 / -allowOverride);
            byte[] rowBuf = new byte[infoHeader.getRowLength()];
            ByteArrayOutputStream bos = new ByteArrayOutputStream2(rowBuf);
            BitOutputStream bos2 = new BitOutputStream(bos);
            // Values are packed again at the output pixel depth, whatever the width of the input
            // field.
            bos2.setBitsToWrite(bitsPerPixel);
            for (int y = 0; y < height; y++) {
                bos.reset();
                for (int x = 0; x < paddedWidth; x++) {
                    int b = bis.read();
                    bos2.write(b);
                }
                // The flush pushes any partial last byte into rowBuf before the row is written.
                bos2.flush();
                int offset = fileHeader.getOffset2Bits() + y * infoHeader.getRowLength();
                out.seek(offset);
                out.write(rowBuf);
            }
        }
    }

    /**
     * Writes the file header, the info header and the palette back to back, starting at the
     * stream's current position.
     */
    private void writeHeaders(RandomAccessIO out) throws IOException {
        // 0x4949 ('II'), little-endian byte order
        out.setByteOrder(18761);
        fileHeader.writeValues(out);
        infoHeader.writeValues(out);
        // for images with palette
        if (palette != null) {
            out.write(palette);
        }
    }

    public static void main(String[] args) throws IOException {
        // v is used both as the channel count and in the bit shift below; with 8 the shift is
        // zero.
        int v = 8;
        int colors = 1 << v;
        byte[][] data = new byte[256][256];
        for (int i = 0; i < data.length; i++) {
            byte[] row = data[i];
            for (int j = 0; j < row.length; j++) {
                // >> binds more loosely than -, so this shifts by 8 - v; i = j = 255 gives
                // sqrt(65025) = 255.
                row[j] = (byte) ((int) Math.sqrt(i * j) >> 8 - v);
            }
        }
        byte[] palette = new byte[colors * 4];
        for (int i = 0; i < colors; i++) {
            // Gray ramp: entry 128 gets 255 * 0.5 = 127.5, stored as 127, and all four bytes of
            // the entry receive that value.
            float value = 255 * ((float) i / colors);
            palette[i * 4] = (byte) value;
            palette[i * 4 + 1] = (byte) value;
            palette[i * 4 + 2] = (byte) value;
            palette[i * 4 + 3] = (byte) value;
        }
        // 8 channels of 1 bit give 8 bits per pixel, to go with the 256-entry palette.
        BmpWriter w = new BmpWriter(256, 256, v, 1, palette);
        w.writeImage(new File(strings[2]), data, 1);
    }

    private static String[] strings;

    static {
        // Fills the string table used above: entry 0 prefixes the compression error, entry 1 is
        // the open mode and entry 2 is the path of the demo output.
        String[] tmp = new String[3];
        {class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
// Each char is XORed with one of five constants, chosen by its index mod 5.
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 57;
break;
case 1:
ca.constant = 81;
break;
case 2:
ca.constant = 84;
break;
case 3:
ca.constant = 53;
break;
default:
ca.constant = 26;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[0] = new String(__crypted).intern();
}{class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 57;
break;
case 1:
ca.constant = 81;
break;
case 2:
ca.constant = 84;
break;
case 3:
ca.constant = 53;
break;
default:
ca.constant = 26;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[1] = new String(__crypted).intern();
}{class CompilerAnalyse {private CompilerAnalyse() {} int constant; int index; int offset;}
CompilerAnalyse ca;
ca = new CompilerAnalyse();
char[] __crypted = "".toCharArray();
for( ca.index=ca.offset=0;ca.index < __crypted.length; ca.index++, ca.offset = ca.index % 5) {
int mod = ca.index % 5;
switch(mod) {
case 0:
ca.constant = 57;
break;
case 1:
ca.constant = 81;
break;
case 2:
ca.constant = 84;
break;
case 3:
ca.constant = 53;
break;
default:
ca.constant = 26;
break;
}
__crypted[ca.index] ^= ca.constant;
} 
tmp[2] = new String(__crypted).intern();
}
        strings = tmp;
    }
}
