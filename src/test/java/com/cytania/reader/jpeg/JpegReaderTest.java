/*
 * Tests JpegReader on in-memory JPEGs built by JpegTestImages: it checks the size and image info
 * from the frame header, quick size lookup, decoding a stream whose DQT and DHT tables arrive
 * separately, byte-exact lossless saving of baseline and progressive files, and the Huffman and
 * inverse-DCT steps taken alone. Each reader comes from the `reader` helper, which wraps the bytes
 * in a RandomAccessRO and parses the markers with a JpegMetadataReader before the JpegReader reads
 * them. Decoded pixels are compared with ImageIO's own decode of the same file.
 */
package com.cytania.reader.jpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.tools.LoadEvent;
import com.cytania.reader.tools.LoadListener;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The reader JpegFile hands out (JpegFile itself starts with the ImageFile key check).
 */
public class JpegReaderTest {

    static JpegReader reader(byte[] jpeg) throws Exception {
        // Every stream in these tests gets the same byte-order setting, so segment lengths are
        // read the same way in each one.
        RandomAccessRO ro = new UIOStreamBuilder(jpeg).setByteOrder(0x4D4D).create();
        return new JpegReader(new JpegMetadataReader(ro), ro);
    }

    @Test
    public void sizeAndImageInfoFromTheFrameHeader() throws Exception {
        // A width of 37 is not a multiple of 8, so the asserts show that the size comes from the
        // frame header and not from the padded block grid.
        JpegReader r = reader(JpegTestImages.jpeg(JpegTestImages.pattern(37, 21, BufferedImage.TYPE_BYTE_GRAY)));
        assertEquals(37, r.getWidth());
        assertEquals(21, r.getHeight());
        assertEquals(37, r.getImageInfo().width);
        assertEquals(21, r.getImageInfo().height);
        assertEquals(1, r.getImageInfo().colorInfo.samplesPerPixel);
    }

    @Test
    public void quickInfoReadsTheSizeOnly() throws Exception {
        // A 300-byte comment segment (0xFE) placed right after SOI sits in front of the frame
        // header, so quickInfo must skip it before it finds the 45x7 size.
        byte[] jpeg = JpegTestImages.insertSegment(
                JpegTestImages.jpeg(JpegTestImages.pattern(45, 7, BufferedImage.TYPE_INT_RGB)), 0xFE, new byte[300]);
        IDimension size = JpegFile.quickInfo(new IOParameterBlock(jpeg));
        assertEquals(45, size.width);
        assertEquals(7, size.height);
    }

    /**
     * Splits a JPEG as TIFF keeps it: the tables (SOI, DQT, DHT, EOI) and the stream without its DQT and DHT segments.
     */
    static byte[][] splitTables(byte[] jpeg) {
        // Both outputs start with the 2-byte SOI. The loop copies whole segments from offset 2
        // until it reaches SOS, so it expects the segments to follow one another with no fill
        // bytes between them.
        ByteArrayOutputStream tables = new ByteArrayOutputStream();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        tables.write(jpeg, 0, 2);
        stream.write(jpeg, 0, 2);
        int p = 2;
        while ((jpeg[p + 1] & 0xFF) != 0xDA) {
            // The 16-bit big-endian length counts itself but not the marker, so 2 is added. For
            // example, a DQT whose length field is 0x0043 (67) takes up 69 bytes.
            int len = 2 + ((jpeg[p + 2] & 0xFF) << 8 | (jpeg[p + 3] & 0xFF));
            int tag = jpeg[p + 1] & 0xFF;
            (tag == 0xDB || tag == 0xC4 ? tables : stream).write(jpeg, p, len);
            p += len;
        }
        // SOS, the entropy-coded data and EOI go to the stream unchanged.
        stream.write(jpeg, p, jpeg.length - p);
        tables.write(0xFF);
        tables.write(0xD9);
        return new byte[][]{tables.toByteArray(), stream.toByteArray()};
    }

    @Test
    public void streamWithoutTablesTakesTheGivenTables() throws Exception {
        byte[] jpeg = JpegTestImages.jpeg(JpegTestImages.pattern(24, 17, BufferedImage.TYPE_INT_RGB));
        byte[][] parts = splitTables(jpeg);
        Marker[] tables = new JpegMetadataReader(new UIOStreamBuilder(parts[0]).setByteOrder(0x4D4D).create()).getMarkers();
        RandomAccessRO ro = new UIOStreamBuilder(parts[1]).setByteOrder(0x4D4D).create();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The reader gets only the separate table markers, so the pixels match ImageIO's decode of
        // the original only if those tables take the place of the missing ones.
        new JpegReader(new JpegMetadataReader(ro, tables), ro).saveImage(out);
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertArrayEquals(original.getRGB(0, 0, 24, 17, null, 0, 24), saved.getRGB(0, 0, 24, 17, null, 0, 24));
    }

    @Test
    public void losslessSaveRepeatsTheFile() throws Exception {
        // A restart interval of 3 MCUs puts RST markers into the data, and the saved bytes must
        // still equal the input.
        byte[] jpeg = JpegTestImages.jpeg(JpegTestImages.pattern(37, 21, BufferedImage.TYPE_INT_RGB), false, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reader(jpeg).saveImage(out);
        assertArrayEquals(jpeg, out.toByteArray());
    }

    @Test
    public void lastCoefficientOfTheBandIsKept() throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // The one-pixel checkerboard of 100 and 160 puts its energy into the
                // highest-frequency coefficient, the last one of the zig-zag band.
                img.getRaster().setSample(x, y, 0, (x + y) % 2 == 0 ? 100 : 160);
            }
        }
        byte[] jpeg = JpegTestImages.jpeg(img, false, 0, 1f);
        Scan scan = reader(jpeg).jmr.frame.getScan(0);
        // the entropy-coded data after the SOS segment, without its stuffed zero bytes
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The data starts just past the SOS segment's length plus its 2 marker bytes. A zero byte
        // that follows 0xFF is a stuffed byte and is dropped.
        for (int p = (int) (scan.getSos().getOffset() + scan.getSos().getLength() + 2); p < jpeg.length; p++) {
            if ((jpeg[p - 1] & 0xFF) != 0xFF || jpeg[p] != 0) {
                data.write(jpeg[p]);
            }
        }
        short[][] block = new short[8][8];
        new HuffmanDecoder3(scan, new int[12], false, new ByteArrayInputStream(data.toByteArray()))
                .decodeBlock(block, 0, 0, 0, 0);
        // Scale 1 gives the full 8x8 samples. These are read as samples[x][y], and the
        // checkerboard is the same when x and y swap, so that order cannot change the comparison.
        short[][] samples = new FastIDTC().idct2dSpeed(block, new short[8][8], 1);
        BufferedImage ref = ImageIO.read(new ByteArrayInputStream(jpeg));
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                assertEquals(ref.getRaster().getSample(x, y, 0), samples[x][y], 2);
            }
        }
    }

    @Test
    public void dcTableHoldsTheValueOfEachCodeByte() throws Exception {
        byte[] jpeg = JpegTestImages.jpeg(JpegTestImages.pattern(8, 8, BufferedImage.TYPE_BYTE_GRAY));
        // ImageIO writes the standard luminance DC table: "011" is size 2, "00" is size 0
        DCTable table = new DCTable(reader(jpeg).jmr.frame.getScan(0).tables.hts[0][0]);
        // The byte 0x68 starts with code 011 (size 2) and extra bits 01. A leading 0 bit makes the
        // value negative: 1 - (2^2 - 1) = -2.
        assertEquals(-2, table.decodedValues[0x68]); // 011 01
        assertEquals(2, table.decodedValues[0x70]); // 011 10
        // The length is 3 code bits plus 2 extra bits. Code 00 has size 0, so it uses 2 bits in
        // all.
        assertEquals(5, table.codeLengths[0x70]);
        assertEquals(2, table.codeLengths[0x00]);
    }

    @Test
    public void eighthSizeDecodeKeepsTheBlockMean() {
        short[][] block = new short[8][8];
        block[0][0] = 80;
        short[][] full = new FastIDTC().idct2dSpeed(block, new short[8][8], 1);
        // With only the DC coefficient set, the block is flat, so the single 1x1 sample at scale 8
        // must equal any sample of the full decode.
        assertEquals(full[0][0], new FastIDTC().idct2dSpeed(block, new short[1][1], 8)[0][0]);
    }

    @Test
    public void halfSizeDecodeUsesAllRowsOfTheBlock() {
        short[][] block = new short[8][8];
        block[0][0] = 80;
        // These coefficients lie in row 7. The 4x4 half-size result must still equal the top-left
        // quarter of the full decode, so that row must not be dropped.
        block[7][0] = 40;
        block[7][5] = -30;
        short[][] full = new FastIDTC().idct2dSpeed(block, new short[8][8], 1);
        short[][] half = new FastIDTC().idct2dSpeed(block, new short[4][4], 2);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                assertEquals(full[i][j], half[i][j]);
            }
        }
    }

    /** the decoder reads the later scans' markers of a progressive JPEG into the reader's markers */
    @Test
    public void losslessSaveOfAProgressiveJpegCopiesTheScansOnce() throws Exception {
        byte[] jpeg = JpegTestImages.jpeg(JpegTestImages.pattern(24, 16, BufferedImage.TYPE_INT_RGB), false, 0, 0.9f, true);
        JpegReader r = reader(jpeg);
        Marker[] header = r.jmr.getMarkers();
        // The scan starts 2 bytes past the last header marker. Inside entropy-coded data, 0xFF is
        // followed only by a stuffed zero or a marker, so 0xFFDA and 0xFFC4 here mark the later
        // SOS and DHT segments.
        for (int p = (int) header[header.length - 1].getOffset() + 2; p < jpeg.length - 1; p++) {
            int tag = jpeg[p + 1] & 0xFF;
            if ((jpeg[p] & 0xFF) == 0xFF && (tag == 0xDA || tag == 0xC4)) {
                r.jmr.readMarker(r.getInput(), p);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.saveImage(out);
        assertArrayEquals(jpeg, out.toByteArray());
    }

    @Test
    public void decodedRowsAreAsWideAsTheImage() {
        byte[] grey = new byte[16 * 8];
        Arrays.fill(grey, (byte) 100);
        // A flat grey of 100 should decode to rows of 16 bytes each, close to 100 up to the last
        // pixel.
        byte[][] rows = JpegDecoderUtils.decodeIDCTs(DCT_Utils.createImage(grey, 16, 8, 0, 16, 90), null, null);
        assertEquals(8, rows.length);
        assertEquals(16, rows[7].length);
        assertEquals(100, rows[7][15] & 0xFF, 3);
    }

    @Test
    public void clippedRowKeepsEveryComponent() {
        DCTImage image = DCT_Utils.createImage(new int[8 * 8], 8, 8, 0, 8, 90);
        // The clip covers pixels 2 to 4 of row 0. Each row byte holds its own index, so the posted
        // bytes show which ones were copied.
        image.decodeHelper.clipRect = new IRectangle(2, 0, 3, 1);
        final Object[] posted = new Object[1];
        image.addEventListener(new LoadListener() {
            public void loading(LoadEvent event) {
                posted[0] = event.getData();
            }

            public void status(LoadEvent event) {
            }
        });
        byte[] row = new byte[8 * 3];
        for (int i = 0; i < row.length; i++) {
            row[i] = (byte) i;
        }
        ScanlineWriter.postRow(image.decodeHelper, row, 0);
        // Three pixels at 3 bytes each give 9 bytes, starting at byte 2 * 3 = 6.
        assertArrayEquals(new byte[]{6, 7, 8, 9, 10, 11, 12, 13, 14}, (byte[]) posted[0]);
    }
}
