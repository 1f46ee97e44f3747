/*
 * Fills pixel data, lets a writer's collection build the directory with createIFD, and turns it
 * into file bytes with SaveIFDsTest.save. The decoded raster is then checked sample by sample
 * against the input.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;

/**
 * Directories made by the writer (generation B entries) saved as a TIFF file and read back with
 * javax.imageio; TiffWriter.write itself starts with the licence check of TiffUtils.saveIFD, so
 * the directories are saved the way saveIFD saves them once the check has passed.
 */
public class TiffWriterTest {

    @Test
    public void writesGrayStripsJavaxImageioReads() throws Exception {
        int w = 13, h = 7;
        byte[] gray = new byte[w * h];
        for (int i = 0; i < gray.length; i++) {
            // i * 5 wraps past 255 when cast to a byte, so the samples cover the whole byte range;
            // comparisons mask with 0xff to read them unsigned.
            gray[i] = (byte) (i * 5);
        }
        TiffWriter writer = new TiffWriter(TiffImageFileHeader.INTEL);
        writer.addImage(w, h, Compression.UNCOMPRESSED, 3, gray);
        ImageFileDirectory ifd = writer.getCollection(0).createIFD();
        assertEquals(w, ifd.get.imageWidth());
        // With 7 rows and the argument 3, the directory holds three strip offsets.
        assertEquals(3, ifd.get.stripOffsets().length);
        // The same directory is saved once in each byte order, so every entry must encode
        // correctly both ways.
        for (int order : new int[]{TiffImageFileHeader.INTEL, TiffImageFileHeader.MOTOROLA}) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(SaveIFDsTest.save(order, ifd)));
            assertEquals(w, img.getWidth());
            assertEquals(h, img.getHeight());
            for (int i = 0; i < gray.length; i++) {
                // Sample i lies at column i % w and row i / w; for example i = 20 is at (7, 1)
                // with w = 13.
                assertEquals(gray[i] & 0xff, img.getRaster().getSample(i % w, i / w, 0));
            }
        }
    }

    @Test
    public void addsABufferedImage() throws Exception {
        BufferedImage gray = new BufferedImage(11, 6, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 11; x++)
                gray.getRaster().setSample(x, y, 0, x * 20 + y);
        com.cytania.reader.j2.TiffWriter2 writer = new com.cytania.reader.j2.TiffWriter2(TiffImageFileHeader.MOTOROLA);
        writer.addImage(gray, Compression.UNCOMPRESSED, 4);
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(
                SaveIFDsTest.save(TiffImageFileHeader.MOTOROLA, writer.getCollection(0).createIFD())));
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 11; x++)
                assertEquals(x * 20 + y, back.getRaster().getSample(x, y, 0));
    }
}
