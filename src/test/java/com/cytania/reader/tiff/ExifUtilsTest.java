/*
 * Takes an IFD parsed from ImageFileDirectoryTest's Exif file, sets the width with ExifUtils and
 * the GPS altitude and satellites with GPSUtils, then saves each result big endian and parses it
 * back. The setters return new directories, so the original keeps its width of 64.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Sets Exif and GPS fields with the static setters, saves the directory (its strip and GPS directory
 * copied along) and reads the fields back.
 */
public class ExifUtilsTest {

    @Test
    public void setFieldsSurviveSaveAndRead() throws Exception {
        ImageFileDirectory ifd0 = ImageFileDirectoryTest.parse(ImageFileDirectoryTest.exifFile(ByteOrder.LITTLE_ENDIAN));
        ImageFileDirectory set = ExifUtils.setWidth(ifd0, 77);
        ImageFileDirectory gps = GPSUtils.setGPSAltitude(ifd0.getGpsIFD(), new Rational(1234, 10));
        gps = GPSUtils.setGPSSatellites(gps, "7");
        assertEquals(77, set.get.imageWidth());
        // ifd0 must be unchanged, because setWidth returns a changed directory instead of altering
        // its argument.
        assertEquals(64, ifd0.get.imageWidth());
        for (ImageFileDirectory d : new ImageFileDirectory[]{set, gps}) {
            byte[] file = SaveIFDsTest.save(TiffImageFileHeader.MOTOROLA, d);
            RandomAccessRO ro = new UIOStreamBuilder(file).create();
            // The header gives the first IFD offset, and the input must be positioned there before
            // the directory is constructed.
            ro.seek(new TiffImageFileHeader(ro).getOffset());
            ImageFileDirectory back = new ImageFileDirectory(ro, TiffImageFileHeader.MOTOROLA);
            if (d == set) {
                assertEquals(77, back.get.imageWidth());
                assertEquals("Maker", back.get.make());
                assertEquals("N", back.getGpsIFD().getEntryByTag(1).getString());
                byte[] strip = new byte[20];
                ro.seek(back.get.stripOffsets()[0]);
                ro.readFully(strip);
                // The saved strip must hold the same 20 bytes as bytes 8 to 28 of the source file.
                assertArrayEquals(java.util.Arrays.copyOfRange(ImageFileDirectoryTest.exifFile(ByteOrder.LITTLE_ENDIAN), 8, 28), strip);
            } else {
                // 1234/10 reads back as 123.4. Tags 6 and 8 hold what the two GPS setters wrote,
                // and tag 1 is kept from the original GPS directory.
                assertEquals(123.4, back.getEntryByTag(6).getRationals()[0].result, 1e-9);
                assertEquals("7", back.getEntryByTag(8).getString());
                assertEquals("N", back.getEntryByTag(1).getString());
            }
        }
    }
}
