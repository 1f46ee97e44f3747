/*
 * Reads one Exif TIFF structure twice: once embedded at offset 10 of a larger buffer, with its
 * offset and length given, and once as the whole input. Both parsers must find the same thumbnail
 * and directories.
 */
package com.cytania.reader.exif;

import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.ImageFileDirectoryTest;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * Parses the TIFF structure of an Exif segment lying inside a larger input or making up the whole input: the directories
 * (first, Exif, interoperability, thumbnail) and the thumbnail's JPEG bytes.
 */
public class ExifParserTest {

    @Test
    public void readsDirectoriesAndThumbnailOfAnEmbeddedOrWholeExifStructure() throws Exception {
        byte[] tiff = ImageFileDirectoryTest.exifFile(ByteOrder.BIG_ENDIAN);
        // The copy leaves 10 bytes before the structure and 20 after it, so the embedded parser
        // must read offsets relative to byte 10 for its results to match the whole-input case.
        byte[] input = new byte[tiff.length + 30];
        System.arraycopy(tiff, 0, input, 10, tiff.length);
        for (ExifParser p : new ExifParser[]{new ExifParser(new UIOStreamBuilder(input).create(), 10, tiff.length),
                new ExifParser(new UIOStreamBuilder(tiff).create())}) {
            assertTrue(p.hasThumbnail());
            byte[] thumb = new byte[20];
            // The expected thumbnail is the 20 bytes at offset 8 of the structure from exifFile.
            System.arraycopy(tiff, 8, thumb, 0, 20);
            assertArrayEquals(thumb, p.extractThumbnail());
            boolean exif = false, first = false;
            // The flags are ORed over all directories, so the test does not depend on the order in
            // which the parser lists them.
            for (int i = 0; i < p.getIfdCount(); i++) {
                ImageFileDirectory ifd = p.getIFD(i);
                exif |= ifd.getEntryByTag(33434) != null;
                first |= "Maker".equals(ifd.get.make());
            }
            assertTrue(exif && first);
        }
    }
}
