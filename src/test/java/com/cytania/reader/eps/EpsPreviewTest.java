/*
 * Checks the two preview paths of an EPS file. The hex preview test builds an EPSHeader from a
 * stream, the preview tokens and the offset of the first data line. It then reads rows through
 * PreviewDataReader and EPSPreviewDecoder, or pixels through LoadOp2, and compares them with the
 * digits on the %-prefixed lines. dosEps assembles a binary file: a 30-byte little-endian header,
 * then the PostScript and TIFF sections. The binary test uses it to check that
 * EpsFile.hasBinaryHeader tells the two file kinds apart, and that building an EPSHeader on such a
 * file fails quickly when no licence is installed.
 */
package com.cytania.reader.eps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

import org.junit.Test;

/**
 * EPS previews: the hex preview comment lines (%%BeginPreview: width height depth lines) and the DOS binary
 * header that locates a TIFF preview.
 */
public class EpsPreviewTest {

    @Test
    public void hexPreviewLines() throws IOException {
        // Width 3, height 2, depth 8, two data lines; the first line ends in CR LF, so the reader
        // must skip both characters.
        String text = "%%BeginPreview: 3 2 8 2\n%102030\r\n%405060\n%%EndPreview\n";
        RandomAccessInput in = new UIOStreamBuilder(text.getBytes()).create();
        // The header line is 24 characters, so the offset points at the first data line, not at
        // %%BeginPreview.
        long offset = text.indexOf('\n') + 1;
        EPSHeader header = new EPSHeader(in, new String[]{"3", "2", "8", "2"}, offset);
        PreviewDataReader reader = new PreviewDataReader(header);
        assertEquals(3, reader.imageInfo.width);
        assertEquals(2, reader.imageInfo.height);
        EPSPreviewDecoder decoder = new EPSPreviewDecoder(reader, 0, 0, 3, 2);
        assertArrayEquals(new byte[]{0x10, 0x20, 0x30}, decoder.getRow(0));
        // The tile starts at x 1, y 1 and is 2 wide and 1 high, so it drops the 40 of row 1 and
        // keeps 50 and 60.
        assertArrayEquals(new byte[]{0x50, 0x60}, (byte[]) decoder.loadTile(1, 1, 2, 1).data[0]);
        // a decoder for the second row alone hands it out by its image row
        assertArrayEquals(new byte[]{0x40, 0x50, 0x60}, new EPSPreviewDecoder(reader, 0, 1, 3, 1).getRow(1));
    }

    @Test
    public void hexPreviewAllRowsThroughPipeline() throws IOException {
        // Four pixels a line on three lines; each hex byte is ten times the pixel's place plus
        // one, e.g. 0A is 10 and the last, 78, is 120.
        String text = "%%BeginPreview: 4 3 8 3\n%0A141E28\n%323C4650\n%5A646E78\n%%EndPreview\n";
        RandomAccessInput in = new UIOStreamBuilder(text.getBytes()).create();
        EPSHeader header = new EPSHeader(in, new String[]{"4", "3", "8", "3"}, text.indexOf('\n') + 1);
        LoadOp2 image = new LoadOp2(new PreviewDataReader(header), null);
        int[] px = new int[4];
        for (int i = 0; i < 12; i++) {
            // i % 4 is x and i / 4 is y; only channel 0 is checked, since the preview is one grey
            // channel.
            image.getPixel(i % 4, i / 4, px);
            assertEquals(10 * (i + 1), px[0]);
        }
    }

    /** A DOS EPS header (30 bytes, little endian) followed by the PostScript section and a small TIFF. */
    static byte[] dosEps(byte[] ps, byte[] tiff) {
        // The header takes 30 bytes: seven 4-byte fields, then 2 more bytes; the PostScript
        // section follows at 30, and the TIFF right after it.
        byte[] b = new byte[30 + ps.length + tiff.length];
        // In order: the marker value hasBinaryHeader looks for, the PostScript offset and length,
        // two zero fields, then the TIFF offset and length.
        int[] fields = {0xC6D3D0C5, 30, ps.length, 0, 0, 30 + ps.length, tiff.length};
        for (int i = 0; i < fields.length; i++) {
            for (int k = 0; k < 4; k++) {
                // Byte k of a field gets bits 8k to 8k + 7, so the lowest byte comes first; 30 is
                // written as 1E 00 00 00.
                b[i * 4 + k] = (byte) (fields[i] >>> (8 * k));
            }
        }
        // Both bytes after the seven fields are set to FF.
        b[28] = b[29] = (byte) 0xFF;
        System.arraycopy(ps, 0, b, 30, ps.length);
        System.arraycopy(tiff, 0, b, 30 + ps.length, tiff.length);
        return b;
    }

    @Test
    public void binaryHeaderStopsAtLicenceCheck() throws IOException {
        // A minimal little-endian TIFF: "II", 42, the first directory at offset 8, and that
        // directory has zero entries.
        byte[] tiff = {'I', 'I', 42, 0, 8, 0, 0, 0, 0, 0};
        byte[] file = dosEps("%!\n".getBytes(), tiff);
        assertEquals(true, EpsFile.hasBinaryHeader(file));
        // A file starting with plain PostScript text does not carry the marker.
        assertEquals(false, EpsFile.hasBinaryHeader("%!PS".getBytes()));
        RandomAccessInput in = new UIOStreamBuilder(file).create();
        long start = System.currentTimeMillis();
        try {
            new EPSHeader(in);
            fail("no licence is installed");
        } catch (RuntimeException | IOException expected) {
            // the check refuses before its pause
        }
        // The construction must fail well inside ten seconds; both a runtime exception and an
        // IOException are accepted above.
        assertEquals(true, System.currentTimeMillis() - start < 10000);
    }
}
