/*
 * Runs TiffUtils directory operations on TIFF bytes built with the javax.imageio TIFF writer and
 * with helpers from SaveIFDsTest, TiffLoaderTest and ImageFileDirectoryTest. Each test hands the
 * bytes to TiffUtils through a UIOStreamBuilder stream or an IOParameterBlock. It then checks the
 * result by decoding it again with javax.imageio or by parsing its directories back. Pages are
 * compared with getRGB over their full area, so a page counts as kept only when every pixel
 * matches exactly.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessByteArray;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import java.util.Enumeration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The directory operations of TiffUtils that need no licence: count the directories and measure the
 * TIFF data in a longer input, split into one file per directory,
 * merge files into one, insert and remove entries, save directories to an output and read them back.
 */
public class TiffUtilsTest {

    @Test
    public void countsMeasuresAndSplitsTheDirectories() throws Exception {
        BufferedImage p1 = SaveIFDsTest.image(13, 17, 9), p2 = SaveIFDsTest.image(200, 50, 5);
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bos);
        w.setOutput(ios);
        w.prepareWriteSequence(null);
        w.writeToSequence(new IIOImage(p1, null, null), null);
        w.writeToSequence(new IIOImage(p2, null, null), null);
        w.endWriteSequence();
        ios.close();

        // Ten zero bytes are appended after the file. getIFDCount must still find two directories,
        // and getTiffLength must end at the TIFF data, giving the unpadded bos.size() rather than
        // the array length.
        byte[] tiff = java.util.Arrays.copyOf(bos.toByteArray(), bos.size() + 10);
        assertEquals(2, TiffUtils.getIFDCount(new UIOStreamBuilder(tiff).create()));
        assertEquals(bos.size(), TiffUtils.getTiffLength(new UIOStreamBuilder(tiff).create()));
        // split gets the unpadded bytes and yields one file per directory in chain order, so the
        // loop takes them as p1, then p2.
        Enumeration<byte[]> files = TiffUtils.split(new IOParameterBlock(bos.toByteArray()), TiffImageFileHeader.INTEL);
        for (BufferedImage page : new BufferedImage[]{p1, p2}) {
            BufferedImage back = ImageIO.read(new ByteArrayInputStream(files.nextElement()));
            int w0 = page.getWidth(), h0 = page.getHeight();
            assertArrayEquals(page.getRGB(0, 0, w0, h0, null, 0, w0), back.getRGB(0, 0, w0, h0, null, 0, w0));
        }
        // Exactly two files come out; a third element would mean split produced a directory that
        // was not written.
        assertFalse(files.hasMoreElements());
    }

    @Test
    public void measuresTheStripOfAOneStripFile() throws Exception {
        // The test name holds this to be a one-strip file, and the padded copy checks that
        // getTiffLength ends the data at that strip rather than at the end of the array.
        byte[] tiff = TiffLoaderTest.write(SaveIFDsTest.image(10, 6, 7), null, 0);
        assertEquals(tiff.length, TiffUtils.getTiffLength(new UIOStreamBuilder(java.util.Arrays.copyOf(tiff, tiff.length + 10)).create()));
    }

    @Test
    public void insertsAndRemovesEntriesOnCopies() throws Exception {
        ImageFileDirectory ifd0 = ImageFileDirectoryTest.parse(ImageFileDirectoryTest.exifFile(ByteOrder.BIG_ENDIAN));
        // insertXMP adds tag 700 and removeEntry drops tag 271, the entry read by get.make(). Both
        // return a new directory, so ifd0 keeps its make and gains no tag 700.
        ImageFileDirectory edited = TiffUtils.removeEntry(TiffUtils.insertXMP("<x:xmpmeta/>", ifd0), 271);
        assertEquals("Maker", ifd0.get.make());
        assertNull(ifd0.getEntryByTag(700));
        assertNull(edited.get.make());

        RandomAccessByteArray out = SaveIFDsTest.newOutput(TiffImageFileHeader.INTEL);
        // saveIFD writes the edited directory after an Intel header and returns the file length,
        // which sizes the array read back from offset 0.
        long length = TiffUtils.saveIFD(new ImageFileDirectory[]{edited}, out);
        byte[] file = new byte[(int) length];
        out.seek(0);
        out.readFully(file);
        ImageFileDirectory[] back = TiffUtils.getIFDs(new UIOStreamBuilder(file).create());
        // Tag 700's raw value is the UTF-8 bytes of the XMP string. The width of 64 and the value
        // 400 of tag 34855 in the Exif sub-directory show that untouched entries survive the save.
        assertEquals("<x:xmpmeta/>", new String(back[0].getEntryByTag(700).getRawValue(), "UTF-8"));
        assertNull(back[0].get.make());
        assertEquals(64, back[0].get.imageWidth());
        assertEquals(400, back[0].getExifIFD().getEntryByTag(34855).getInt());
    }

    @Test
    public void mergesFilesIntoOneChain() throws Exception {
        BufferedImage p1 = SaveIFDsTest.image(20, 10, 5), p2 = SaveIFDsTest.image(13, 17, 9);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // merge writes through the block's destination stream into bos. That stream is closed
        // before bos is read.
        IOParameterBlock out = new IOParameterBlock().setDestination(bos);
        // The two inputs are written with different compression arguments (null and "LZW"), so the
        // merged chain must keep each page decodable as it was encoded.
        TiffUtils.merge(out, new IOParameterBlock[]{new IOParameterBlock(TiffLoaderTest.write(p1, null, 0)),
                new IOParameterBlock(TiffLoaderTest.write(p2, "LZW", 0))});
        out.getDestinationStream().close();
        javax.imageio.ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bos.toByteArray())));
        // getNumImages(true) walks the whole chain, so the count of 2 shows both directories are
        // linked.
        assertEquals(2, r.getNumImages(true));
        BufferedImage[] pages = {p1, p2};
        for (int i = 0; i < 2; i++) {
            int w0 = pages[i].getWidth(), h0 = pages[i].getHeight();
            assertArrayEquals(pages[i].getRGB(0, 0, w0, h0, null, 0, w0), r.read(i).getRGB(0, 0, w0, h0, null, 0, w0));
        }
    }
}
