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
 * A THM-like sidecar: a JPEG whose SOI is followed by an Exif APP1 (a TIFF with the camera make) and then the
 * thumbnail JPEG. The reader finds the Exif segment, parses its directory and hands out the JPEG behind it.
 */
public class ThmMetadataReaderTest {

  /** SOI, Exif APP1 and, when withImage, the JPEG written by ImageIO. */
  private static byte[] thm(boolean withImage) throws IOException {
    BufferedImage img = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
    ImageIO.write(img, "jpeg", jpg);
    byte[] j = jpg.toByteArray();

    ByteArrayOutputStream t = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(t);
    d.writeBytes("MM");
    d.writeShort(42);
    d.writeInt(8);
    d.writeShort(1);
    d.writeShort(0x010F); // Make, ASCII, 6 characters at offset 26
    d.writeShort(2);
    d.writeInt(6);
    d.writeInt(26);
    d.writeInt(0);
    d.writeBytes("Canon");
    d.write(0);
    byte[] tiff = t.toByteArray();

    ByteArrayOutputStream f = new ByteArrayOutputStream();
    DataOutputStream o = new DataOutputStream(f);
    o.write(j, 0, 2);
    o.write(0xFF);
    o.write(0xE1);
    o.writeShort(2 + 6 + tiff.length);
    o.writeBytes("Exif");
    o.writeShort(0);
    o.write(tiff);
    if (withImage) {
      o.write(j);
    }
    return f.toByteArray();
  }

  private static File write(byte[] data) throws IOException {
    File file = File.createTempFile("thm", ".thm");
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
    assertTrue(reader.hasThumbnail());

    // the extracted bytes are the JPEG from the end of the Exif segment to the end of the file
    int app1End = 4 + reader.getLength();
    byte[] thumb = reader.extractThumbnail();
    assertArrayEquals(Arrays.copyOfRange(data, app1End, data.length), thumb);
    assertEquals(16, ImageIO.read(new java.io.ByteArrayInputStream(thumb)).getWidth());
  }

  @Test
  public void noThumbnailWhenNothingFollowsTheExifSegment() throws Exception {
    assertFalse(new ThmMetadataReader(write(thm(false))).hasThumbnail());
  }
}
