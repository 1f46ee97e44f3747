/*
 * Lays out a little-endian file with ImageFileDirectoryTest.layout and checks what TiffReader
 * reports for it and the tree TIFFNode builds from it. The main directory holds a SubIFD pointer
 * and a block of resource records, and it chains to a directory that only points at JPEG data.
 */
package com.cytania.reader.tiff;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reader's view of a file: images and thumbnails found in the directory chain and the
 * SubIFDs, their sizes and samples, the thumbnails among the Photoshop resource blocks and the
 * embedded JPEG streams it hands out.
 */
public class TiffReaderTest {

    @Test
    public void findsImagesThumbnailsAndEmbeddedJpegs() throws Exception {
        ByteOrder o = ByteOrder.LITTLE_ENDIAN;
        // Two record headers of 12 bytes each (signature, id, a two-byte empty name, size) plus
        // the first record's 34 payload bytes: 2*12 + 34 = 58.
        java.nio.ByteBuffer irbs = java.nio.ByteBuffer.allocate(2 * 12 + 28 + 6);
        // The first record carries 28 + 6 = 34 zero bytes, and its size field says so.
        irbs.putInt(0x3842494D).putShort((short) 1036).putShort((short) 0).putInt(28 + 6).put(new byte[28 + 6]);
        // The second record is empty, so two records are found in all.
        irbs.putInt(0x3842494D).putShort((short) 1039).putShort((short) 0).putInt(0);
        // Placeholder -2 in tag 330 resolves to reduced; the records go in as undefined bytes,
        // type 7, with a count of 58.
        ImageFileDirectoryTest.Dir main = new ImageFileDirectoryTest.Dir()
                .add(254, 4, 1, ImageFileDirectoryTest.ints(o, 4, 0))
                .add(256, 3, 1, ImageFileDirectoryTest.ints(o, 2, 30))
                .add(257, 3, 1, ImageFileDirectoryTest.ints(o, 2, 20))
                .add(258, 3, 3, ImageFileDirectoryTest.ints(o, 2, 8, 8, 8))
                .add(262, 3, 1, ImageFileDirectoryTest.ints(o, 2, 2))
                .add(273, 4, 1, ImageFileDirectoryTest.ints(o, 4, 8))
                .add(277, 3, 1, ImageFileDirectoryTest.ints(o, 2, 3))
                .add(282, 5, 1, ImageFileDirectoryTest.ints(o, 4, 72, 1))
                .add(330, 4, 1, ImageFileDirectoryTest.ints(o, 4, -2))
                .add(34377, 7, irbs.capacity(), irbs.array());
        ImageFileDirectoryTest.Dir reduced = new ImageFileDirectoryTest.Dir()
                .add(254, 4, 1, ImageFileDirectoryTest.ints(o, 4, 1))
                .add(256, 3, 1, ImageFileDirectoryTest.ints(o, 2, 6))
                .add(257, 3, 1, ImageFileDirectoryTest.ints(o, 2, 4))
                .add(273, 4, 1, ImageFileDirectoryTest.ints(o, 4, 8));
        // Offset 8 and length 6 make the embedded JPEG the first 6 bytes of main.
        ImageFileDirectoryTest.Dir jpeg = new ImageFileDirectoryTest.Dir()
                .add(513, 4, 1, ImageFileDirectoryTest.ints(o, 4, 8))
                .add(514, 4, 1, ImageFileDirectoryTest.ints(o, 4, 6));
        // main chains to jpeg, so reduced is reachable only from main: 3 directories, 2 of them
        // top-level.
        main.next = 2;
        byte[] file = ImageFileDirectoryTest.layout(o, main, reduced, jpeg);

        TiffReader reader = new TiffReader(file);
        assertEquals(1, reader.getImageCount());
        assertEquals(1, reader.getThumbnailCount());
        assertEquals(3, reader.getIFDCount());
        assertEquals(2, reader.getTopIFDCount());
        assertEquals(30, reader.getWidth(0));
        assertEquals(20, reader.getHeight(0));
        // Three 8-bit samples give 24.
        assertEquals(24, reader.getPixelSize(0));
        assertEquals(3, reader.getChannelCount(0));
        assertArrayEquals(new int[]{8, 8, 8}, reader.getBitsPerSample(0));
        assertEquals(72.0, reader.getXResolution(0).result, 0);
        assertEquals(6, reader.getThumbnailIFD(0).get.imageWidth());
        assertEquals(2, reader.getIFD(0).getIRBs().length);
        assertEquals(1, reader.getIFD(0).getThumbnailCount());
        assertEquals(1, reader.getJpegCount());
        ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();
        assertTrue(reader.saveJPEG(0, jpegBytes));
        byte[] expected = new byte[6];
        System.arraycopy(file, 8, expected, 0, 6);
        // saveJPEG is expected to copy exactly those 6 bytes.
        assertArrayEquals(expected, jpegBytes.toByteArray());

        // the tree view: one node per top-level directory, holding its SubIFDs, then its entries
        TIFFNode tree = TIFFNode.create(reader);
        // One child per top-level directory, main and jpeg.
        assertEquals(2, tree.getChildCount());
        javax.swing.tree.TreeNode first = tree.getChildAt(0);
        // Main's node holds one node for its SubIFD, followed by one per entry, 10 in all.
        assertEquals(1 + 10, first.getChildCount());
        // The SubIFD node holds reduced's 4 entries.
        assertEquals(4, first.getChildAt(0).getChildCount());
        assertEquals(first, first.getChildAt(1).getParent());
    }
}
