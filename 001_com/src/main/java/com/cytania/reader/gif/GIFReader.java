package com.cytania.reader.gif;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Reader for images stored in GIF file format.
 * <p/>
 * Description from documentation.
 * <p/>
 * The image files that make up this multi-image file are logically GIF87a or
 * GIF89a files.
 * <p/>
 * Each image can include its own palette, or a single palette can be used for
 * all of the images in the file.
 * <p/>
 * The left position, top position, width, height, and interlace bit tell the
 * file to display the image non-sequentially.
 * <p/>
 * Each image in the file has a Graphic Control Extension block. The block can
 * be used to disable the image or specify the time before the image is
 * replaces by the image after it.
 */
public class GIFReader extends AbstractImageReader {
  public final static int IMAGE_SEPARATOR = 0x2C;

  public final static byte[] GIF_SIGNATURE_87A = new byte[]{};
  public final static byte[] GIF_SIGNATURE_89A = new byte[]{};

  Vector pages = new Vector();

  /*
	 * All subsequent indexes into the table are (most- significant - bits, red
	 * green blue)
	 */
  ColorTable globalColorTable;

  ScreenDescriptor screenDescriptor;

  Rectangle[] rois;

  // 18761 = 0x4949 ("II", little-endian)
  public GIFReader(File file) throws IOException {
    this(new UIOStreamBuilder(file).setByteOrder(18761).create());
  }

  public GIFReader(File file, boolean canThrowNoSuchFileException) throws IOException {
    this(new UIOStreamBuilder(file).setMode(canThrowNoSuchFileException ? GIFReader.mode : "").setByteOrder(18761).create());
  }

  public GIFReader(byte[] bytes) throws IOException {
    this(new UIOStreamBuilder(bytes).setMode(mode).setByteOrder(18761).create());
  }

  public GIFReader(byte[] bytes, int start, int length) throws IOException {
    this(new UIOStreamBuilder(bytes).setMode(mode).setStart(start).setLength(length).setByteOrder(18761).create());
  }

  public GIFReader(RandomAccessRO stream) throws IOException {
    this(stream, 0);
  }

  public GIFReader(RandomAccessRO stream, long offset) throws IOException {
    int ImageDescriptor_flag = ImageDescriptor.flag;
    this.ro = stream;
    long pos = 0;
    byte[] header = new byte[6];
    stream.seek(offset);
    stream.readFully(header);
    pos = stream.getFilePointer();
    screenDescriptor = new ScreenDescriptor(stream, pos);

    if (screenDescriptor.hasGlobalColorTable()) {
      globalColorTable = new ColorTable(stream, stream.getFilePointer(), screenDescriptor.getColorMapSize());
    }

    GIFPage page;
    do {
      page = readPage(stream.getFilePointer());
      if (page == null) {
        break;
      }
      pages.addElement(page);
    } while (ImageDescriptor_flag == 0);
    rois = new Rectangle[getImageCount()];
  }

  /* -------- staticmethods --------- */

  public static boolean canRead(byte[] header) {
    if (header == null || header.length < GIF_SIGNATURE_87A.length)
      return false;

    boolean match = true;
    for (int i = 0; i < 6; i++) {
      if (header[i] != GIF_SIGNATURE_87A[i]) {
        match = false;
      }
    }

    if (match) {
      return true;
    }

    for (int i = 0; i < 6; i++) {
      if (header[i] != GIF_SIGNATURE_89A[i]) {
        return false;
      }
    }
    return true;
  }

  /* --------- methods ------------- */

  private GIFPage readPage(long offset) throws IOException {
    ro.seek(offset);
    if (ro.read() == 0x3B) { //means trailer
      return null;
    }
    return new GIFPage(ro, offset, this);
  }

  public int getImageCount() {
    return pages.size();
  }

  public int getWidth(int imageIndex) {
    GIFPage gp = (GIFPage) pages.elementAt(imageIndex);
    return gp.imageDescriptor.width;
  }

  public int getHeight(int imageIndex) {
    GIFPage gp = (GIFPage) pages.elementAt(imageIndex);
    return gp.imageDescriptor.height;
  }

  public int getChannelCount(int imageIndex) {
    GIFPage gp = (GIFPage) pages.elementAt(imageIndex);
    return gp.useTransparentColor() ? 4 : 3;
  }

  public void setROI(int page, Rectangle roi) {
    rois[page] = roi;
  }

  public Rectangle getROI(int page) {
    return rois[page];
  }

  public ImageProducer getProducer(int imageIndex) {
    GIFPage page = (GIFPage) pages.elementAt(imageIndex);
    ImageProducerAdapter producer = new GIFProducer(page, getListener(imageIndex));
    producer.setROI(rois[imageIndex]);
    return producer;
  }

  public ImageProducer getProducer(int imageIndex, int channel) {
    GIFPage page = (GIFPage) pages.elementAt(imageIndex);
    ImageProducerAdapter producer = new GIFProducer(page, channel, getListener(imageIndex));
    producer.setROI(rois[imageIndex]);
    return producer;
  }

  public GIFPage getPage(int imageIndex) {
    return (GIFPage) pages.elementAt(imageIndex);
  }

  public long getAvailableChannels(int imageIndex) {
    switch (getChannelCount(imageIndex)) {
      case 3:
        return 131079L;
      case 4:
        return 1179655L;
      default:
        throw new IllegalArgumentException();
    }
  }

  public long getOriginalChannels(int imageIndex) {
    return 131072L;
  }

  public int getPixelSize(int imageIndex) {
    GIFPage page = getPage(imageIndex);
    if (page.imageDescriptor.useLocalColorMap()) {
      return page.imageDescriptor.getBitsPerPixel();
    }
    return screenDescriptor.getColorResolution();
  }

  private static String mode;

  static {
    // XOR-decodes the stored string
    char[] cs = "".toCharArray();
    for (int i = 0; i < cs.length; i++) {
      char c = cs[i];
      switch (i % 5) {
        case 0: {
          c ^= 0x70;
          break;
        }
        case 1: {
          c ^= 0x46;
          break;
        }
        case 2: {
          c ^= 0x56;
          break;
        }
        case 3: {
          c ^= 0x29;
          break;
        }
        default: {
          c ^= 5;
          break;
        }
      }
      cs[i] = c;
    }

    mode = new String(cs).intern();
  }
}
