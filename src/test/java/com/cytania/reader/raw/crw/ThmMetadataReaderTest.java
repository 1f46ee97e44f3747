/*
 * Assembles a THM file from a blank 40x30 JPEG written by ImageIO and a hand-made big endian TIFF
 * holding Make and Model. The file goes to a temp file and is read with ThmMetadataReader. One
 * test checks the Exif fields, and that the extracted thumbnail is the SOI plus everything after
 * the APP1 segment and decodes as a JPEG. The other test checks that there is no thumbnail when no
 * data follows APP1.
 */
package com.cytania.reader.raw.crw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;

/**
 * A THM sidecar as cameras write it: one JPEG whose SOI is followed by an Exif APP1 (a TIFF with the camera make and
 * model) and then the tables, frame and scan of the small picture. The reader finds the Exif segment, parses its
 * directory and hands out the picture as a JPEG.
 */
public class ThmMetadataReaderTest {

  /** SOI, Exif APP1 and, when withImage, the JPEG written by ImageIO from behind its SOI and APP0 on. */
  private static byte[] thm(boolean withImage) throws IOException {
    BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
    ImageIO.write(img, "jpeg", jpg);
    byte[] j = jpg.toByteArray();

    ByteArrayOutputStream t = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(t);
    // The TIFF header gives the byte order, 42, and the first IFD at offset 8. That IFD has two 12
    // byte entries, so with its count and next-IFD link it ends at 8 + 2 + 24 + 4 = 38, where the
    // Make string starts.
    d.writeBytes("MM");
    d.writeShort(42);
    d.writeInt(8);
    d.writeShort(2);
    d.writeShort(0x010F); // Make, ASCII, 6 characters at offset 38
    d.writeShort(2);
    d.writeInt(6);
    d.writeInt(38);
    d.writeShort(0x0110); // Model, ASCII, 14 characters at offset 44
    d.writeShort(2);
    d.writeInt(14);
    d.writeInt(44);
    d.writeInt(0);
    // Each ASCII value ends with a NUL, so the counts 6 and 14 include it, and Model starts at 38
    // + 6 = 44.
    d.writeBytes("Canon");
    d.write(0);
    d.writeBytes("Canon EOS 10D");
    d.write(0);
    byte[] tiff = t.toByteArray();

    ByteArrayOutputStream f = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(f);
    // Only the SOI of the ImageIO output is kept; the APP1 goes directly after it.
    o.write(j, 0, 2);
    o.write(0xFF);
    o.write(0xE1);
    // The segment length counts its own 2 bytes, the 6 bytes of "Exif" with its two zero bytes,
    // and the TIFF.
    o.writeShort(2 + 6 + tiff.length);
    o.writeBytes("Exif");
    o.writeShort(0);
    o.write(tiff);
    if (withImage) {
      // The APP0 after the SOI has a big endian length at bytes 4 and 5, counted from byte 4.
      // app0End is therefore the first byte after APP0, and the tables, frame and scan from there
      // on are appended.
      int app0End = 4 + (((j[4] & 0xff) << 8) | (j[5] & 0xff));
      o.write(j, app0End, j.length - app0End);
    }
    return f.toByteArray();
  }

  private static File write(byte[] data) throws IOException {
    File file = File.createTempFile("thm", ".thm");
    // The reader takes a File rather than bytes, so the data goes to a temp file that is removed
    // when the JVM exits.
    file.deleteOnExit();
    FileOutputStream out = new FileOutputStream(file);
    out.write(data);
    out.close();
    return file;
  }

  @Test
  public void readsTheExifSegmentAndTheDataBehindIt() throws Exception {
    byte[] data = thm(true);
    ThmMetadataReader reader = new ThmMetadataReader(write(data));

    assertEquals(0xE1, reader.getTag());
    assertEquals("Canon", reader.getExifParser().getIFD(0).get.make());
    assertEquals("Canon EOS 10D", reader.getExifParser().getIFD(0).get.model());
    assertTrue(reader.hasThumbnail());

    // the extracted bytes are the SOI and then what follows the Exif segment, a JPEG of the 40x30 picture
    int app1End = 4 + reader.getLength();
    byte[] thumb = reader.extractThumbnail();
    assertArrayEquals(Arrays.copyOfRange(data, 0, 2), Arrays.copyOfRange(thumb, 0, 2));
    assertArrayEquals(Arrays.copyOfRange(data, app1End, data.length), Arrays.copyOfRange(thumb, 2, thumb.length));
    BufferedImage picture = ImageIO.read(new java.io.ByteArrayInputStream(thumb));
    assertEquals(40, picture.getWidth());
    assertEquals(30, picture.getHeight());
  }

  @Test
  public void noThumbnailWhenNothingFollowsTheExifSegment() throws Exception {
    // With only the SOI and APP1 written, nothing follows the Exif segment.
    assertFalse(new ThmMetadataReader(write(thm(false))).hasThumbnail());
  }
}
