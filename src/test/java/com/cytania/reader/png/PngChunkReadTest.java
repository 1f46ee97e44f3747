/*
 * Tests reading PNG files that javax.imageio writes, and the pieces that reading uses. chunks()
 * seeks past the 8-byte signature and collects every chunk through PngUtils.readChunks. pixels()
 * joins the IDAT data with ChunkBlob, inflates it and unfilters it with PngType0FilterInputStream,
 * and the tests then compare the rows with the source image. Other tests cover an unknown chunk
 * inserted after the header, writing back a read IDAT, CRC checks on negative int values, packing
 * type names into ints, joining chunk data and every filter type.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.FixedSizeByteBuffer;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import static org.junit.Assert.*;

/**
 * Reads PNG files written by javax.imageio through the chunk factory, the IDAT blob,
 * inflate and the unfilter stream.
 */
public class PngChunkReadTest {

    /**
     * Wraps the whole byte array, from offset 0 to its length, as random-access input.
     */
    static RandomAccessInput input(byte[] file) {
        return FixedSizeByteBuffer.createBuffer(file).create(0, file.length);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer fits the image, so the assertion stops the
        // test before it parses an empty array.
        assertTrue(ImageIO.write(img, "png", out));
        return out.toByteArray();
    }

    /** all chunks of the file, read as the PNG image file reads them */
    static Vector chunks(byte[] file) throws IOException {
        RandomAccessInput in = input(file);
        // The PNG signature is 8 bytes, so the first chunk header starts here.
        in.seek(8);
        Vector v = new Vector();
        PngUtils.readChunks(v, in, new int[0]);
        return v;
    }

    /** the unfiltered image rows, read from the IDAT chunks */
    static byte[] pixels(Vector chunks, int bitsPerPixel, int rowBytes, int rows) throws IOException {
        Vector idat = new Vector();
        // The IDAT chunks are kept in file order because together they form one zlib stream.
        for (int i = 0; i < chunks.size(); i++) {
            if (chunks.elementAt(i) instanceof IDATchunk) {
                idat.add(chunks.elementAt(i));
            }
        }
        PngChunk[] a = new PngChunk[idat.size()];
        idat.toArray(a);
        // Bytes run from the joined chunk data, through inflate, to the unfilter stream, which
        // also strips the filter byte of each row.
        InputStream in = new PngType0FilterInputStream(
                new InflaterInputStream(new ChunkBlob(a).getInputStream()), bitsPerPixel, rowBytes);
        byte[] data = new byte[rowBytes * rows];
        new DataInputStream(in).readFully(data);
        // Once all rows are read the stream must be at its end, so IDAT holds no extra rows.
        assertEquals(-1, in.read());
        return data;
    }

    static BufferedImage pattern(int type) {
        // The odd 13x7 size keeps rows from falling on round byte counts. The shifted sums can
        // spill past 8 bits, but the test compares against getRGB, so only the stored value
        // matters.
        BufferedImage img = new BufferedImage(13, 7, type);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 13; x++) {
                img.setRGB(x, y, (x * 19 + y * 7) << 16 | (y * 31) << 8 | (x * y * 3) | (x * 20) << 24);
            }
        }
        return img;
    }

    @Test
    public void readsRgbImage() throws IOException {
        BufferedImage img = pattern(BufferedImage.TYPE_INT_RGB);
        Vector v = chunks(png(img));
        IHDRchunk ihdr = (IHDRchunk) v.elementAt(0);
        assertEquals(13, ihdr.width);
        assertEquals(7, ihdr.height);
        assertEquals(8, ihdr.bitDepth);
        assertEquals(2, ihdr.colorType);
        assertEquals(0, ihdr.interlaceMethod);
        assertTrue(v.elementAt(v.size() - 1) instanceof IENDchunk);

        // 24 bits per pixel for 8-bit RGB; 39 = 13 pixels × 3 bytes per row.
        byte[] p = pixels(v, 24, 39, 7);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 13; x++) {
                int rgb = img.getRGB(x, y);
                int o = y * 39 + x * 3;
                assertEquals((rgb >> 16) & 255, p[o] & 255);
                assertEquals((rgb >> 8) & 255, p[o + 1] & 255);
                assertEquals(rgb & 255, p[o + 2] & 255);
            }
        }
    }

    @Test
    public void readsPaletteImage() throws IOException {
        byte[] red = new byte[16], green = new byte[16], blue = new byte[16];
        for (int i = 0; i < 16; i++) {
            red[i] = (byte) (i * 16);
            green[i] = (byte) (255 - i * 9);
            blue[i] = (byte) (i * i);
        }
        BufferedImage img = new BufferedImage(11, 4, BufferedImage.TYPE_BYTE_INDEXED,
                new IndexColorModel(8, 16, red, green, blue));
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 11; x++) {
                img.getRaster().setSample(x, y, 0, (x + y * 3) % 16);
            }
        }
        Vector v = chunks(png(img));
        IHDRchunk ihdr = (IHDRchunk) v.elementAt(0);
        assertEquals(3, ihdr.colorType);
        PLTEchunk plte = null;
        for (int i = 0; i < v.size(); i++) {
            if (v.elementAt(i) instanceof PLTEchunk) {
                plte = (PLTEchunk) v.elementAt(i);
            }
        }
        assertNotNull(plte);
        // Palette entry 1 is red 16 (0x10), green 255 − 9 = 246 (0xf6) and blue 1, which packs to
        // 0x10f601.
        assertEquals(0x10f601, plte.getColor(1) & 0xffffff);

        int bits = ihdr.bitDepth;
        // Rows are packed to whole bytes; at 4 bits, for example, 11 pixels take (44 + 7) / 8 = 6
        // bytes.
        int rowBytes = (11 * bits + 7) / 8;
        byte[] p = pixels(v, bits, rowBytes, 4);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 11; x++) {
                int bit = x * bits;
                // Indices sit first-highest within each byte; at 4 bits, x = 3 gives bit 12, byte
                // 1, shift 8 − 4 − 4 = 0 and mask 15.
                int idx = ((p[y * rowBytes + bit / 8] & 255) >> (8 - bits - bit % 8)) & ((1 << bits) - 1);
                assertEquals((x + y * 3) % 16, idx);
            }
        }
    }

    @Test
    public void unknownChunkKeepsItsTypeDataAndChecksum() throws IOException {
        byte[] file = png(pattern(BufferedImage.TYPE_INT_RGB));
        byte[] data = {1, 2, 3};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(file, 0, 33); // signature + IHDR
        // The extra chunk goes directly after IHDR, so the reader meets it before the image data.
        out.write(PngMetadataChunkTest.chunk("prVt", data));
        out.write(file, 33, file.length - 33);
        Vector v = chunks(out.toByteArray());
        PngChunk c = (PngChunk) v.elementAt(1);
        assertEquals("prVt", c.getTypeAsString());
        assertArrayEquals(data, c.getData());
        // By the PNG rule, a lowercase fourth letter of the type marks the chunk safe to copy.
        assertTrue(c.isSaveToCopy());
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(new byte[]{'p', 'r', 'V', 't', 1, 2, 3});
        // The CRC is compared as an unsigned 32-bit value, so a checksum stored as a negative int
        // still matches.
        assertEquals(crc.getValue(), c.getChecksum() & 0xffffffffL);
        // The inserted chunk moved the first IDAT from index 1 to index 2.
        assertTrue(v.elementAt(2) instanceof IDATchunk);
    }

    /** the IDAT chunk leaves its data and checksum in the file; written, it takes them from there */
    @Test
    public void writesReadImageDataChunkWithItsChecksum() throws IOException {
        byte[] file = png(pattern(BufferedImage.TYPE_INT_RGB));
        // The comparison below takes the file bytes from offset 33, so this relies on the IDAT
        // being the chunk right after IHDR.
        IDATchunk idat = (IDATchunk) chunks(file).elementAt(1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        idat.write(new DataOutputStream(out));
        byte[] written = out.toByteArray();
        // 12 = the 4-byte length, the 4-byte type and the 4-byte CRC around the data.
        assertEquals(12 + idat.length, written.length);
        // data and CRC (this one has its top bit set) as in the file, the chunk starting at 33
        assertArrayEquals(Arrays.copyOfRange(file, 33 + 8, 33 + 12 + idat.length),
                Arrays.copyOfRange(written, 8, written.length));
    }

    @Test
    public void checkChunkAcceptsReadChunkWhoseChecksumHasItsTopBitSet() throws IOException {
        PngChunk c = PngMetadataChunkTest.read("prVt", new byte[]{1, 2, 3}); // CRC 0xce1df730
        // The stored CRC equals the computed one, so the check must hold even though that value is
        // negative as an int.
        assertTrue(c.checkChunk());
    }

    @Test
    public void chunkTypeNameToInt() {
        // The four ASCII codes of "IHDR" (0x49, 0x48, 0x44, 0x52) packed big-endian, first
        // character highest.
        assertEquals(0x49484452, ZlibUtils.string2int("IHDR"));
        assertEquals(0x49484452, PngUtil.string2int("IHDR"));
        assertEquals(0x49484452, PngInflater.string2int("IHDR"));
        // Two characters starting at index 1, 'D' and 'A', pack to 0x4441.
        assertEquals(0x4441, ZlibUtils.string2int("IDAT", 1, 2));
    }

    @Test
    public void chunkBlobJoinsChunkData() throws IOException {
        ChunkBlob blob = new ChunkBlob(new PngChunk[]{new IDATchunk(new byte[]{1, 2, 3}),
                new IDATchunk(new byte[]{4, 5}), new IDATchunk(new byte[]{6, 7, 8, 9})});
        // 3 + 2 + 4 bytes across the three chunks.
        assertEquals(9, blob.getLength());
        // Offset 1 with length 4 spans chunks: 2, 3 from the first and 4, 5 from the second.
        assertArrayEquals(new byte[]{2, 3, 4, 5}, blob.get(1, 4));
        assertArrayEquals(new byte[]{5}, blob.get(4, 1));
        InputStream in = blob.getInputStream();
        for (int i = 1; i <= 9; i++) {
            assertEquals(i, in.read());
        }
        assertEquals(-1, in.read());
    }

    @Test
    public void filtersAndUnfiltersEachFilterType() throws IOException {
        // rows as the encoder holds them: bytesPerPixel zero bytes, then the row
        byte[] prev = {0, 0, 10, 20, 30, 40, 50, 60};
        // The 250 makes the differences wrap modulo 256; for Sub, 6 − 250 becomes 12.
        byte[] row = {0, 0, 1, 2, 3, (byte) 250, 5, 6};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first row uses filter type 0 (none), written raw, so the later rows have a row above
        // them.
        out.write(0);
        out.write(prev, 2, 6);
        // Each filtered row fills 7 bytes, the filter type byte plus the 6 data bytes; the
        // unfilter stream reads rows in that layout.
        byte[] f = new byte[7];
        FilterUtils.filterSubCost(row, f, 2);
        out.write(f);
        FilterUtils.filterUpCost(prev, row, f, 2); // "prev" again, above "row"
        out.write(f);
        FilterUtils.filterAverageCost(row, prev, f, 2);
        out.write(f);
        FilterUtils.filterPaethCost(prev, row, f, 2);
        out.write(f);
        FilterUtils.filterNoneCost(row, f, 2);
        out.write(f);
        // 16 bits per pixel gives 2 bytes per pixel, matching the 2 used by the filters, with 6
        // bytes per row.
        InputStream in = new PngType0FilterInputStream(new ByteArrayInputStream(out.toByteArray()), 16, 6);
        byte[] all = new byte[36];
        new DataInputStream(in).readFully(all);
        for (int r = 0; r < 6; r++) {
            // The decoded rows alternate between prev and row, so each filter's row above is the
            // row decoded just before it.
            byte[] expected = r % 2 == 0 ? prev : row;
            for (int i = 0; i < 6; i++) {
                assertEquals("row " + r, expected[i + 2], all[r * 6 + i]);
            }
        }
    }

    @Test
    public void bulkReadAtEndOfImageDataGivesMinusOne() throws IOException {
        // one row of three bytes, filter type none
        InputStream in = new PngType0FilterInputStream(new ByteArrayInputStream(new byte[]{0, 1, 2, 3}), 8, 3);
        byte[] b = new byte[4];
        // The 4-byte buffer gets only the 3 bytes of the one row, and the next read reports the
        // end.
        assertEquals(3, in.read(b));
        assertEquals(-1, in.read(b));
    }
}
