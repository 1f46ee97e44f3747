/*
 * Writes directories parsed from one TIFF into a new buffer with saveIFDs or EXIF.write, then
 * reads the output back with the directory parser and the javax.imageio TIFF reader. The checks
 * cover entries, sub-directories, the data they point to, and a change of byte order. save writes
 * a header for the requested byte order, lets saveIFDs place the directories from offset 8, and
 * cuts the buffer at the end offset it returns.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessByteArray;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import org.junit.Test;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Saves directories read from one file into a new one (split, byte order change) and reads the
 * result back with javax.imageio and with the directory parser.
 */
public class SaveIFDsTest {

    /**
     * A fixed 64 KiB buffer; everything a test saves through save must fit in 65536 bytes.
     */
    static RandomAccessByteArray newOutput(int byteOrder) {
        return new RandomAccessByteArray(new byte[1 << 16], 0, 1 << 16, byteOrder);
    }

    /** header plus the directories saved at offset 8 */
    static byte[] save(int byteOrder, ImageFileDirectory... dirs) throws Exception {
        RandomAccessByteArray out = newOutput(byteOrder);
        // The header goes first so saveIFDs can start writing at 8, right after it.
        out.write(new TiffImageFileHeader(byteOrder).toBytes());
        long[] offsets = new long[dirs.length];
        // offsets receives where each directory was written; the return value is the end of all
        // written data and becomes the file length.
        long end = ImageFileDirectory.saveIFDs(out, dirs, 8, offsets);
        assertEquals(8, offsets[0]);
        byte[] b = new byte[(int) end];
        out.seek(0);
        out.readFully(b);
        return b;
    }

    static BufferedImage image(int w, int h, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x * seed & 0xff) << 16 | (y * 3 & 0xff) << 8 | (x + y + seed & 0xff));
        return img;
    }

    @Test
    public void splitsTheSecondPageIntoAFileOfItsOwn() throws Exception {
        // Two pages of different sizes, so the split page cannot pass for the first.
        BufferedImage p1 = image(20, 10, 5), p2 = image(13, 17, 9);
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bos);
        w.setOutput(ios);
        ImageWriteParam param = w.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("PackBits");
        // Sequence writing puts both pages in one file with chained directories.
        w.prepareWriteSequence(null);
        w.writeToSequence(new IIOImage(p1, null, null), param);
        w.writeToSequence(new IIOImage(p2, null, null), param);
        w.endWriteSequence();
        ios.close();

        RandomAccessRO ro = new UIOStreamBuilder(bos.toByteArray()).create();
        TiffImageFileHeader h = new TiffImageFileHeader(ro);
        ro.seek(h.getOffset());
        ImageFileDirectory first = new ImageFileDirectory(ro, h.getByteOrder());
        // The second page is reached through the first directory's next offset.
        ro.seek(first.getNextIFDoffset());
        ImageFileDirectory second = new ImageFileDirectory(ro, h.getByteOrder());
        // Saving in the byte order opposite to the source means no multi-byte value can pass
        // through unchanged.
        int other = h.getByteOrder() == TiffImageFileHeader.INTEL ? TiffImageFileHeader.MOTOROLA : TiffImageFileHeader.INTEL;
        // Only the second page is saved, so its strip data has to come along for the reader to
        // decode the pixels.
        byte[] split = save(other, second);

        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(split)));
        // true lets the reader scan the whole file; exactly one image means the split file holds a
        // single page.
        assertEquals(1, r.getNumImages(true));
        BufferedImage back = r.read(0);
        assertArrayEquals(p2.getRGB(0, 0, 13, 17, null, 0, 13), back.getRGB(0, 0, 13, 17, null, 0, 13));
    }

    @Test
    public void keepsExifGpsAndInteroperabilityDirectoriesAndChainsTheDirectories() throws Exception {
        byte[] file = ImageFileDirectoryTest.exifFile(ByteOrder.LITTLE_ENDIAN);
        ImageFileDirectory ifd0 = ImageFileDirectoryTest.parse(file);
        RandomAccessRO ro = (RandomAccessRO) ifd0.getIn();
        ro.seek(ifd0.getNextIFDoffset());
        ImageFileDirectory ifd1 = new ImageFileDirectory(ro, ifd0.byteOrder);

        // The assertions below reach Exif, GPS and interoperability entries in the saved file, so
        // saveIFDs has to write those directories too and point to them.
        byte[] saved = save(TiffImageFileHeader.MOTOROLA, ifd0, ifd1);
        ImageFileDirectory back = ImageFileDirectoryTest.parse(saved);
        assertEquals(TiffImageFileHeader.MOTOROLA, back.byteOrder);
        assertEquals(64, back.get.imageWidth());
        assertEquals("Maker", back.get.make());
        assertEquals(300.0, back.get.xResolution().result, 0);
        assertEquals(400, back.getExifIFD().getEntryByTag(34855).getInt());
        assertEquals("R98", back.getInteroperabilityIFD().getEntryByTag(1).getString());
        assertEquals(30.0, back.getGpsIFD().getEntryByTag(2).getRationals()[2].result, 1e-9);
        // BYTE values have no byte order and come back as written.
        assertArrayEquals(new byte[]{2, 2, 0, 0}, back.getGpsIFD().getEntryByTag(0).getRawValue());
        // the second directory follows, its JPEG data copied along
        RandomAccessRO in = (RandomAccessRO) back.getIn();
        in.seek(back.getNextIFDoffset());
        ImageFileDirectory next = new ImageFileDirectory(in, back.byteOrder);
        assertEquals(20, next.get.jpegDataLength());
        byte[] jpeg = new byte[20];
        in.seek(next.get.jpegSOI());
        in.readFully(jpeg);
        byte[] original = new byte[20];
        // In the source, JPEG offset 8 and length 20 cover the first 20 bytes of IFD0, so those
        // are the expected bytes.
        System.arraycopy(file, 8, original, 0, 20);
        assertArrayEquals(original, jpeg);
        // The last saved directory ends the chain.
        assertEquals(0, next.getNextIFDoffset());
        // the entries of the saved directory now tell where they were written
        IFDEntry last = ifd0.getEntryAt(ifd0.getEntryCount() - 1);
        // With IFD0 saved at 8, entry i starts at 8 + 2 + 12*i; the last of the 11 entries, index
        // 10, is at 130.
        assertEquals(8 + 2 + 12 * (ifd0.getEntryCount() - 1), last.getEntryOffset());
    }

    @Test
    public void exifWritesItsDirectoriesAndTheImageDataTheyPointTo() throws Exception {
        BufferedImage img = image(200, 150, 3);
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(bos);
        w.setOutput(ios);
        // Default writer settings; the assertion below expects the EXIF output to exceed 200*150*3
        // = 90000 bytes, the raw RGB size.
        w.write(img);
        ios.close();
        ImageFileDirectory ifd0 = ImageFileDirectoryTest.parse(bos.toByteArray());

        ByteArrayOutputStream exifBytes = new ByteArrayOutputStream();
        // write returns the number of bytes it wrote, compared with what the stream received.
        long n = new EXIF(ifd0, null).write((java.io.DataOutput) new java.io.DataOutputStream(exifBytes));
        assertEquals(n, exifBytes.size());
        assertEquals(true, n > 200 * 150 * 3);
        ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
        r.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(exifBytes.toByteArray())));
        assertArrayEquals(img.getRGB(0, 0, 200, 150, null, 0, 200), r.read(0).getRGB(0, 0, 200, 150, null, 0, 200));
    }

    @Test
    public void exifWritesTextsAndTheGpsAltitudeSetThroughItsSetter() throws Exception {
        EXIF exif = new EXIF(ImageFileDirectoryTest.parse(ImageFileDirectoryTest.exifFile(ByteOrder.BIG_ENDIAN)), null);
        exif.set.make("Cytania");
        exif.set.software("Tool 1.0");
        exif.set.imageDescription("A view");
        // 1234/10 is 123.4, expected back as one rational.
        exif.set.gpsAltitude(new Rational(1234, 10));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        exif.write(bos);
        // The output of write parses as a complete TIFF, header included.
        ImageFileDirectory back = ImageFileDirectoryTest.parse(bos.toByteArray());
        assertEquals("Cytania", back.get.make());
        assertEquals("Tool 1.0", back.getEntryByTag(305).getString());
        assertEquals("A view", back.getEntryByTag(270).getString());
        IFDEntry alt = back.getGpsIFD().getEntryByTag(6);
        assertEquals(1, alt.getCount());
        assertEquals(123.4, alt.getRationals()[0].result, 1e-9);
    }
}
