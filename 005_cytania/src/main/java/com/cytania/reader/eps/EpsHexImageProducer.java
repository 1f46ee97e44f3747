/*
 * Decodes a palette image stored as hex text. A colour table of 768 decoded bytes is read first
 * and becomes the converter's palette. The remaining data is decoded from hex, passed through
 * DecodingInputStream and split into rows for setPixels. Hex digits come from readFilteredByte,
 * which buffers one filtered input line at a time in lineBuffer and lineBufferPos. Because of that
 * buffer, the colour table, the three bytes after it and the image data must be read in file order
 * by this one producer.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.IOutils;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

class EpsHexImageProducer extends ImageProducerAdapter {

    EpsImageInfo imageInfo;

    /**
     * Current input line with line breaks, '%' and, unless EPSReader.flag is set, spaces removed,
     * plus the next index to hand out; null until the first read.
     */
    byte[] lineBuffer;
    int lineBufferPos;
    /**
     * Counts the bytes produced by readHexByte over the producer's life.
     */
    int bytesDecoded;

    public EpsHexImageProducer(EpsImageInfo ii, ActionListener listener) {
        imageInfo = ii;
        setListener(listener);
    }

    public EpsHexImageProducer(EpsImageInfo ii, int channel, ActionListener listener) {
        imageInfo = ii;
        this.roi = ii.roi;
        setListener(listener);
        setChannelToRead(channel);
    }

    public int getWidth() {
        return imageInfo.width;
    }

    public int getHeight() {
        return imageInfo.height;
    }

    protected void loadImage() throws IOException {
        boolean flag = EPSReader.flag;

        // The colour table alone takes 768 decoded bytes, so a shorter dataLength cannot hold any
        // image data.
        if (imageInfo.dataLength < 768) {
            throw new IOException("Invalid data length: " + imageInfo.dataLength);
        }
        RandomAccessRO ral = imageInfo.getInput();
        ral.seek(imageInfo.dataOffset);

        byte[] cmap = new byte[768];
        readHexBytes(cmap, ral);

        // Each palette entry is a byte widened to 16 bits in the high half, so 0xAB becomes
        // 0xAB00.
        short[] pal = new short[cmap.length];
        for (int i = 0; i < cmap.length; i++) {
            pal[i] = (short) ((cmap[i] & 0xFF) << 8);
        }

        PixelConverter pc;
        if (imageInfo.bitsPerPixel == 1) {
            pc = PixelConverterFactory.createPixelConverter(3, 19789, 1, 1, pal);
            if (flag) {
                pc = PixelConverterFactory.createPixelConverter(3, 19789, 8, 8, pal);
            }
        } else {
            pc = PixelConverterFactory.createPixelConverter(3, 19789, 8, 8, pal);
        }
        int[] row = new int[imageInfo.width];
        // Packed row size in bytes; at 4 bits per pixel a width of 10 gives 5 bytes, and a width
        // of 5 gives 2 because integer division drops the partial byte.
        byte[] rawRow = new byte[imageInfo.width * imageInfo.bitsPerPixel / 8];
        byte[] dst = new byte[imageInfo.width];

        int shft = 8 - imageInfo.bitsPerPixel;

        byte[] tmp = new byte[3];
        // Three decoded bytes between the colour table and the image data are consumed and printed
        // to standard output.
        readHexBytes(tmp, ral);
        System.out.println(new String(tmp));

        // Everything after the colour table is decoded whole into memory before any row is
        // produced.
        byte[] compressed = new byte[imageInfo.dataLength - 768];
        readHexBytes(compressed, ral);

        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        DecodingInputStream dis = new DecodingInputStream(bais);
        for (int y = 0; y < imageInfo.height; y++) {
            try {
                // Each row takes exactly rawRow.length bytes from the decoding stream.
                IOutils.readFully(dis, rawRow);
                if (imageInfo.bitsPerPixel == 2 || imageInfo.bitsPerPixel == 4) {
                    BitInputStream bis = new BitInputStream(new ByteArrayInputStream(rawRow));
                    bis.setBitsToRead(imageInfo.bitsPerPixel);
                    ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt(imageInfo.width);
                    for (int i = 0; i < dst.length; i++) {
                        baos.write(bis.read() << shft);
                    }
                    baos.drain(dst);
                    pc.convert(row, 0, dst, imageInfo.width);
                } else {
                    pc.convert(row, 0, rawRow, imageInfo.width);
                }
                setPixels(0, y, imageInfo.width, 1, ColorModel.getRGBdefault(), row, 0, imageInfo.width);
            } catch (IOException e) {
                // a row that cannot be decoded ends the image
                if (!flag) {
                    // With EPSReader.flag set, the failing row is skipped and the loop goes on to
                    // the next one.
                    return;
                }
            }
        }
    }

    void readHexBytes(byte[] dst, RandomAccessRO ral) throws IOException {
        for (int i = 0; i < dst.length; i++) {
            dst[i] = (byte) readHexByte(ral);
        }
    }

    /**
     * Combines two filtered characters into one byte value, the first as the high nibble;
     * characters beyond the hexValues table are rejected with an IOException rather than an index
     * error.
     */
    int readHexByte(RandomAccessRO ral) throws IOException {
        char b = (char) readFilteredByte(ral);
        char c = (char) readFilteredByte(ral);
        if (b >= EpsImageInfo.hexValues.length || c >= EpsImageInfo.hexValues.length) {
            throw new IOException("Invalid hex character");
        }
        int bb = EpsImageInfo.hexValues[b];
        int cc = EpsImageInfo.hexValues[c];
        bytesDecoded++;
        return (bb << 4) + cc;
    }

    int readFilteredByte(RandomAccessRO ral) throws IOException {
        // Refills until a line with at least one usable character is found, so a line such as "%%"
        // that filters to nothing is skipped; end of input raises EOFException.
        while (lineBuffer == null || lineBufferPos > (lineBuffer.length - 1)) {
            byte[] line = ral.readByteLine();
            if (line == null) {
                throw new EOFException();
            }
            byte[] filtered = new byte[line.length];
            int filteredPos = 0;
            for (int i = 0; i < line.length; i++) {
                byte ccc = line[i];
                if (ccc == '\r' || ccc == '\n' || ccc == '%' || (ccc == ' ' && !EPSReader.flag)) {
                    continue;
                } else {
                    filtered[filteredPos++] = ccc;
                }
            }
            // Trimming to the kept characters lets the length test above mark the exact end of the
            // line.
            byte[] dst = new byte[filteredPos];
            System.arraycopy(filtered, 0, dst, 0, filteredPos);
            lineBufferPos = 0;
            lineBuffer = dst;
        }
        return lineBuffer[lineBufferPos++] & 0xFF;
    }
}
