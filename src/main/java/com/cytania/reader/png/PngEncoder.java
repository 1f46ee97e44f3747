/*
 * Encodes an image as a PNG stream with a single IDAT chunk. An encode overload picks a row
 * source, and write lets that source push rows one by one into encodeRow. encodeRow filters each
 * row against the row before it and deflates the result into an in-memory buffer. Only when every
 * row is in does write send the signature, IHDR, the whole compressed buffer as IDAT, and IEND to
 * the output stream. ihdr, bytesPerRow and bytesPerPixel must be set before the first row arrives,
 * because encodeRow reads them.
 */
package com.cytania.reader.png;

import com.cytania.reader.ImageFile;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes PNG images: signature, IHDR, IDAT of the deflated filtered rows a row source
 * sends to encodeRow, IEND.
 */
public class PngEncoder {

    IHDRchunk ihdr;
    int bytesPerRow;
    int bytesPerPixel;

    private final OutputStream out;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DeflaterOutputStream deflater = new DeflaterOutputStream(buffer);
    private byte[] previousRow;
    private byte[] currentRow;

    public PngEncoder(OutputStream out) {
        this.out = out;
    }

    /**
     * Writes rows of packed samples of the given PNG colour type and bit depth.
     */
    public void encode(byte[] data, int width, int height, int bitDepth, int colorType) throws IOException {
        ihdr = new IHDRchunk(width, height, bitDepth, colorType, 0);
        // Rounds bits up to whole bytes. Width 10 at 1 bit with one sample gives (10 + 7) / 8 = 2;
        // width 4 at 8 bits, if getSPP gives 3, gives 12.
        bytesPerRow = (width * bitDepth * Chunks.getSPP(colorType) + 7) / 8;
        // At least one byte even when a pixel has fewer than 8 bits: 1 bit gives 1, and 8 bits
        // with three samples gives 3.
        bytesPerPixel = (bitDepth * Chunks.getSPP(colorType) + 7) / 8;
        write(new ByteArrayRowSource(this, data));
    }

    /**
     * Writes an AWT image as 8 bit RGB, or RGB with alpha.
     */
    public void encode(Image image) throws IOException {
        write(new ImageRowSource(image, this));
    }

    /**
     * Writes the image with the given index of an image file.
     */
    public void encode(ImageFile imageFile, int index) throws IOException {
        write(new ImageFileRowSource(this, imageFile, index));
    }

    void write(RowSource source) throws IOException {
        source.writeRows();
        // finish must come before toByteArray below, or the IDAT would lack the last compressed
        // bytes and the zlib trailer.
        deflater.finish();
        DataOutputStream dout = new DataOutputStream(out);
        dout.write(PngUtils.pngSignature);
        ihdr.write(dout);
        new IDATchunk(buffer.toByteArray()).write(dout);
        new IENDchunk().write(dout);
        // Flushed but not closed, so the caller's stream stays open.
        dout.flush();
    }

    /**
     * Filters one row (held after bytesPerPixel zero bytes, as the filters expect) and deflates it.
     */
    void encodeRow(byte[] row) throws IOException {
        if (currentRow == null) {
            // Both buffers carry bytesPerPixel leading bytes that stay zero, since the copy below
            // writes only after them. previousRow starts all zero, so the first row is filtered
            // against a zero row.
            previousRow = new byte[bytesPerRow + bytesPerPixel];
            currentRow = new byte[bytesPerRow + bytesPerPixel];
        }
        System.arraycopy(row, 0, currentRow, bytesPerPixel, bytesPerRow);
        byte[] filtered = FilterUtils.filterRow(ihdr.colorType, currentRow, previousRow, bytesPerPixel);
        // Swapping instead of copying keeps the row just filtered as the next row's predecessor,
        // with no new allocation per row.
        byte[] t = previousRow;
        previousRow = currentRow;
        currentRow = t;
        deflater.write(filtered);
    }
}
