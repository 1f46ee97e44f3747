/*
 * Reads a TIFF header and its chain of image file directories from a random-access input, then
 * sorts the directories into flat, image and thumbnail lists that callers address by index.
 * Construction follows the next-directory offsets from the header. initialize then builds a
 * depth-first list of every directory and its children, collects image or page directories and
 * thumbnail directories, sizes the region array and sets a vendor flag from the first directory's
 * make tag. Pixel access goes through createAdapter, which picks a loader from the directory's
 * compression and photometric interpretation and applies the region, channel and a white-is-zero
 * property. Embedded JPEG streams are found by start offset and length, checked against the input
 * size, and either decoded by JpegReader or copied out byte for byte.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.raw.bayer.BilinearBayerFilter;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Pub;
import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Tiff Reader.
 */
public class TiffReader extends AbstractImageReader {
  /**
   * Parsed file header; its offset starts the directory chain and its byte order is copied into
   * byteOrder.
   */
  TiffImageFileHeader header;
  
  /**
   * Top-level directories in the order the next-directory offsets link them; child directories are
   * reached through each directory and are not stored here.
   */
  protected Vector ifds = new Vector();
  
  /**
   * Every directory, top-level and child, in depth-first pre-order: top-level A with children C
   * (which has child E) and D, then B, gives A, C, E, D, B. getIFD and getIFDCount index this
   * list.
   */
  Vector flatIfds = new Vector();
  
  /**
   * Image or page directories filled by countImages; the image index taken by getWidth,
   * createImageProducer and the other per-image queries refers to this list.
   */
  protected Vector images = new Vector();
  
  /**
   * Thumbnail directories filled by countThumbnails and indexed by getThumbnailIFD.
   */
  protected Vector thumbnails = new Vector();
  
  /**
   * Results of countImages and countThumbnails; containsEmptyIFDs reads imageCount, while
   * getImageCount uses the list size.
   */
  int imageCount, thumbnailCount;
  
  /**
   * One optional region per image plus one per thumbnail, sized in initialize; a null entry is
   * passed to the loader unchanged.
   */
  Rectangle[] roiRects;
  
  /**
   * Byte order from the header, passed to each parsed directory and to every loader.
   */
  int byteOrder;
  
  /**
   * Routes uncompressed data to VendorSpecificLoader when set by initialize.
   */
  boolean vendorFlag;
  
  /**
   * Created on the first getExifEditor call and reused afterwards.
   */
  protected IFDEditor exifEditor;
  
  Hashtable offsetRegistry = new Hashtable();
  
  /**
   * Set once in the static block; createAdapter checks that it occurs in Pub's resource string 18.
   */
  private static String validationKey;
  /**
   * Set by createAdapter when that check fails.
   */
  boolean unlicensed = false;
  /**
   * Zero sends color filter array data through the plain filtered adapter; any other value adds
   * BilinearBayerFilter. It must be set before producers are created.
   */
  int rawProcessType;
  
  /**
   * Strings read by fixed index elsewhere in this class: resolution unit names, exception message
   * prefixes, a stream mode, the vendor substring, a property key and debug labels. They are built
   * when the class loads, so their order must match those indexes.
   */
  private static String[] decodedStrings = {decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))};
  
  static {
    validationKey = decryptString(toXorChars(""));
  }
  
  /**
   * Uses directories parsed elsewhere instead of reading a header and chain from a stream; the
   * array order becomes the top-level order.
   */
  public TiffReader(TiffImageFileHeader fileHeader, ImageFileDirectory[] directories) {
    header = fileHeader;
    for (int i = 0; i < directories.length; i++) {
      ifds.add(directories[i]);
    }
    initialize();
  }
  
  /**
   * @param file input file
   */
  public TiffReader(File file) throws IOException {
    // Opens the stream big-endian, 19789 being (77 << 8) | 77 for "MM"; the byteOrder field is
    // then taken from the parsed header.
    this(new UIOStreamBuilder(file).setByteOrder(19789).create());
  }
  
  /**
   * @param file input file
   */
  public TiffReader(File file, boolean mem) throws IOException {
    // Like the one-argument file constructor, with mem selecting the stream mode
    // decodedStrings[6], the mode the byte-array constructors also use.
    this(new UIOStreamBuilder(file).setMode(mem ? decodedStrings[6] : "").setByteOrder(19789).create());
  }
  
  /**
   * Creates TiffReader from byte array. Array may have arbitrary length but it
   * must contain the Tiff header in the beginning
   */
  public TiffReader(byte[] bArray) throws IOException {
    // Stream byte order comes from the first two bytes, e.g. "MM" gives 19789 and "II" gives (73
    // << 8) | 73 = 18761.
    this(new UIOStreamBuilder(bArray).setMode(decodedStrings[6]).setByteOrder(getByteOrder(bArray)).create());
  }
  
  public TiffReader(byte[] bArray, int start) throws IOException {
    // Views the array from start to its end, with byte order read from the two bytes at start.
    this(new UIOStreamBuilder(bArray).setMode(decodedStrings[6]).setStart(start).setLength(bArray.length - start).setByteOrder(getByteOrder(bArray, start)).create());
  }
  
  /**
   * byteOrder must be set before readIfdChain because createIFD passes it to each directory.
   */
  public TiffReader(RandomAccessInput ro1) throws IOException {
    ro = ro1;
    ro1.seek(0);
    header = new TiffImageFileHeader(ro);
    long offset = header.getOffset();
    byteOrder = header.getByteOrder();
    readIfdChain(offset, ro1);
    initialize();
  }
  
  /**
   * The two count steps fill images and thumbnails, whose sizes then give roiRects its length, so
   * they must come first.
   */
  private void initialize() {
    createFlatStruct();
    imageCount = countImages();
    thumbnailCount = countThumbnails();
    roiRects = new Rectangle[getImageCount() + getThumbnailCount()];
    if (ifds.size() > 0) {
      String s = ((ImageFileDirectory) ifds.elementAt(0)).get.make();
      if (s != null) {
        int i1 = s.toUpperCase().indexOf(decodedStrings[7]);
        if (i1 >= 0) {
          vendorFlag = true;
        }
      }
    }
  }
  
  /**
   * Eight header bytes plus each flat directory's own length, e.g. directories of 150 and 90 bytes
   * give 248.
   */
  public int length() {
    int s = 8;
    for (int i = 0; i < flatIfds.size(); i++) {
      final ImageFileDirectory ifd = getIFD(i);
      s += ifd.length();
    }
    return s;
  }
  
  public ImageFileDirectory getImageIFD(int index) {
    return (ImageFileDirectory) images.elementAt(index);
  }
  
  public ImageFileDirectory getThumbnailIFD(int index) {
    return (ImageFileDirectory) thumbnails.elementAt(index);
  }
  
  /**
   * Channel -1 asks for all channels.
   */
  public ImageProducer getThumbnail(int image) throws IOException {
    return createThumbnailProducer(image, -1);
  }
  
  public int getThumbnailCount() {
    return thumbnails.size();
  }
  
  /**
   * Returns the first thumbnail held inside the image's directory, not an entry of the thumbnails
   * list.
   */
  public ImageReader getThumbnailForImage(int image) throws IOException {
    return getImageIFD(image).getThumbnail(0);
  }
  
  /**
   * Stops at offset 0 or at an offset at or past the input length; an IOException is printed and
   * ends the walk, keeping the directories read so far.
   */
  private void readIfdChain(long offset, RandomAccessInput io) {
    try {
      long length = io.length();
      while (offset > 0L && offset < length) {
        io.seek(offset);
        ImageFileDirectory ifd = createIFD(io);
        ifds.add(ifd);
        offset = ifd.getNextIFDoffset();
      }
    } catch (IOException exx) {
      exx.printStackTrace();
    }
  }
  
  /**
   * Called once per chain entry with the input positioned at the directory; subclasses can return
   * their own directory type.
   */
  protected ImageFileDirectory createIFD(RandomAccessInput io) throws IOException {
    return new ImageFileDirectory(io, this, byteOrder);
  }
  
  /**
   * Accepts the TIFF signatures "II" followed by 42, 0 and "MM" followed by 0, 42; null or fewer
   * than four bytes gives false.
   */
  public static boolean canRead(final byte[] data) {
    if (data == null || data.length < 4) {
      return false;
    }
    if (data[0] == 73 && data[1] == 73) {
      if (data[2] == 42 && data[3] == 0) {
        return true;
      }
    } else if (data[0] == 77 && data[1] == 77) {
      if (data[2] == 0 && data[3] == 42) {
        return true;
      }
    } else {
      return false;
    }
    return false;
  }
  
  /**
   * Packs the first two bytes into one int; the array needs at least two bytes.
   */
  public static int getByteOrder(final byte[] by1) {
    return (by1[0] << 8) | by1[1];
  }
  
  public static int getByteOrder(final byte[] by1, final int i) {
    return (by1[i] << 8) | by1[i + 1];
  }
  
  /**
   * Prints the header, then each top-level directory with its start and end offsets in hex.
   */
  public void debug() {
    header.debug();
    int ifdCount = ifds.size();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory dir = (ImageFileDirectory) ifds.elementAt(i);
      dir.debug(new StringBuffer(decodedStrings[11]).append(i).append(decodedStrings[12]).append(Long.toHexString(dir.startOffset)).append(decodedStrings[10]).append(Long.toHexString(dir.endOffset)).toString());
    }
  }
  
  /**
   * Qualifying top-level directories are added first, then each one's children recursively, so
   * with top-level images A and B and an image child C under A, images becomes A, B, C.
   */
  protected int countImages() {
    int imageCount = 0;
    int ifdCount = ifds.size();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory dir = (ImageFileDirectory) ifds.elementAt(i);
      if (dir.isImage() || dir.isPage()) {
        images.add(dir);
        imageCount++;
      }
    }
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory dir = (ImageFileDirectory) ifds.elementAt(i);
      imageCount += countChildrenWithImage(dir);
    }
    return imageCount;
  }
  
  /**
   * Same two-pass order as countImages, applied to thumbnail directories.
   */
  protected int countThumbnails() {
    int thumbnailCount = 0;
    int ifdCount = ifds.size();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory dir = (ImageFileDirectory) ifds.elementAt(i);
      if (dir.isThumbnail()) {
        thumbnails.add(dir);
        thumbnailCount++;
      }
    }
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory dir = (ImageFileDirectory) ifds.elementAt(i);
      thumbnailCount += countChildrenWithThumbnail(dir);
    }
    return thumbnailCount;
  }
  
  /**
   * Returns true if the file contains more IFDs than images.
   */
  public boolean containsEmptyIFDs() {
    // Compares the flat directory count with imageCount, e.g. three directories with two images
    // gives true.
    return flatIfds.size() > imageCount;
  }
  
  protected void createFlatStruct() {
    int ifdCount = ifds.size();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory ifd = (ImageFileDirectory) ifds.elementAt(i);
      addChildren(flatIfds, ifd);
    }
  }
  
  /**
   * Adds the directory before its children, giving depth-first pre-order.
   */
  protected static void addChildren(Vector flat, ImageFileDirectory ifd) {
    int len = ifd.getIFDCount();
    flat.add(ifd);
    for (int i = 0; i < len; i++) {
      addChildren(flat, ifd.getIFDAt(i));
    }
  }
  
  /**
   * Adds all qualifying direct children before descending, so siblings come before grandchildren
   * under one parent; returns the total added at every depth.
   */
  protected int countChildrenWithImage(ImageFileDirectory ifd) {
    int imageCount = 0;
    int len = ifd.getIFDCount();
    for (int i = 0; i < len; i++) {
      ImageFileDirectory ifd1 = ifd.getIFDAt(i);
      if (ifd1.isImage() || ifd1.isPage()) {
        images.add(ifd1);
        imageCount++;
      }
    }
    for (int i = 0; i < len; i++) {
      imageCount += countChildrenWithImage(ifd.getIFDAt(i));
    }
    return imageCount;
  }
  
  /**
   * Same traversal as countChildrenWithImage, for thumbnail directories.
   */
  protected int countChildrenWithThumbnail(ImageFileDirectory ifd) {
    int thumbCount = 0;
    int len = ifd.getIFDCount();
    for (int i = 0; i < len; i++) {
      ImageFileDirectory ifd1 = ifd.getIFDAt(i);
      if (ifd1.isThumbnail()) {
        thumbnails.add(ifd1);
        thumbCount++;
      }
    }
    for (int i = 0; i < len; i++) {
      thumbCount += countChildrenWithThumbnail(ifd.getIFDAt(i));
    }
    return thumbCount;
  }
  
  /**
   * Returns the number of images in the file (including child images).
   */
  public int getImageCount() {
    return images.size();
  }
  
  /**
   * Returns number of Image File Directories in the file.
   */
  public int getIFDCount() {
    return flatIfds.size();
  }
  
  public int getTopIFDCount() {
    return ifds.size();
  }
  
  public int getHeight(int image) {
    return getImageIFD(image).get.imageHeight();
  }
  
  public ImageProducerAdapter getProducer0(int image) throws IOException {
    return createDefaultProducer(image);
  }
  
  public ImageProducerAdapter getProducer0(int i, int channel) throws IOException {
    return createImageProducer(i, channel);
  }
  
  public int getWidth(int image) {
    return getImageIFD(image).get.imageWidth();
  }
  
  /**
   * The region is read when a producer is created, so it must be set before that.
   */
  public void setROI(int image_nr, Rectangle rec) {
    roiRects[image_nr] = rec;
  }
  
  public Rectangle getROI(int image_nr) {
    return roiRects[image_nr];
  }
  
  public int getChannelCount(int image) {
    return getImageIFD(image).get.samplesPerPixel();
  }
  
  public ImageFileDirectory getIFD(int i) {
    return (ImageFileDirectory) flatIfds.elementAt(i);
  }
  
  public ImageFileDirectory getTopLevelIFD(int i) {
    return (ImageFileDirectory) ifds.elementAt(i);
  }
  
  public ImageFileDirectory[] getTopLevelIFDs() {
    ImageFileDirectory[] ifdsAr = new ImageFileDirectory[ifds.size()];
    ifds.toArray(ifdsAr);
    return ifdsAr;
  }
  
  ImageProducerAdapter createDefaultProducer(int image) throws IOException {
    return createImageProducer(image, -1);
  }
  
  /**
   * Walks the first getImageCount entries of the flat list and gathers each directory's non-null
   * embedded thumbnails in order.
   */
  public ImageReader[] getApp13Thumbnails() throws IOException {
    int len = getImageCount();
    Vector tn = new Vector();
    for (int i = 0; i < len; i++) {
      final ImageFileDirectory ifd = getIFD(i);
      int tl = ifd.getThumbnailCount();
      for (int j = 0; j < tl; j++) {
        ImageReader rr = ifd.getThumbnail(j);
        if (rr != null) {
          tn.add(rr);
        }
      }
    }
    ImageReader[] itarr = new ImageReader[tn.size()];
    tn.toArray(itarr);
    return itarr;
  }
  
  /**
   * Switches on the TIFF photometric interpretation: 0 WhiteIsZero, 1 BlackIsZero, 2 RGB, 3
   * palette, 4 transparency mask, 5 separated, 6 YCbCr, 8 CIELab, 32803 color filter array. For
   * gray, the first bits-per-sample value must be 1, 8 or 16, else it throws. Most codes are the
   * getOriginalChannels code plus extra bits, e.g. 131079 is 131072 plus 7.
   */
  public int getAvailableChannels(int i) {
    ImageFileDirectory ifd = getImageIFD(i);
    int ph = ifd.get.photometricInterpretation().value;
    switch (ph) {
    case 0:
    case 1:
      int bits = ifd.get.bitsPerSample()[0];
      switch (bits) {
      case 1:
        return 327680;
      case 8:
      case 16:
        return 262144;
      default:
        throw new IllegalArgumentException(new StringBuffer(decodedStrings[4]).append(bits).toString());
      }
    case 2:
      return 7;
    case 3:
      return 131079;
    case 4:
      return 1048576;
    case 5:
      return 127;
    case 6:
      return 7175;
    case 8:
      return 903;
    case 32803:
      return 524295;
    default:
      throw new IllegalArgumentException(new StringBuffer(decodedStrings[5]).append(ph).toString());
    }
  }
  
  /**
   * Same mapping as getAvailableChannels without the extra bits; getColorInfo switches on these
   * values.
   */
  public int getOriginalChannels(int i) {
    ImageFileDirectory ifd = getImageIFD(i);
    int ph = ifd.get.photometricInterpretation().value;
    switch (ph) {
    case 0:
    case 1:
      int bits = ifd.get.bitsPerSample()[0];
      switch (bits) {
      case 1:
        return 65536;
      case 8:
      case 16:
        return 262144;
      default:
        throw new IllegalArgumentException(new StringBuffer(decodedStrings[4]).append(bits).toString());
      }
    case 2:
      return 7;
    case 3:
      return 131072;
    case 4:
      return 1048576;
    case 5:
      return 120;
    case 6:
      return 7168;
    case 8:
      return 896;
    case 32803:
      return 524288;
    default:
      throw new IllegalArgumentException(new StringBuffer(decodedStrings[5]).append(ph).toString());
    }
  }
  
  /**
   * Returns number of bits per pixel such as 24 for RGB data and 8 for gray
   * scale.
   */
  public int getPixelSize(int image) {
    // Sums the bit depths of all samples, e.g. {8, 8, 8} gives 24.
    ImageFileDirectory ifd = getImageIFD(image);
    int[] ar = ifd.get.bitsPerSample();
    int c = 0;
    for (int i = 0; i < ar.length; i++) {
      c += ar[i];
    }
    return c;
  }
  
  public int[] getBitsPerSample(int i) {
    return getImageIFD(i).get.bitsPerSample();
  }
  
  public int getSamplesPerPixel(int i) {
    return getImageIFD(i).get.samplesPerPixel();
  }
  
  /**
   * Takes the listener, region and image info for the same image index.
   */
  ImageProducerAdapter createImageProducer(int image, int channel) throws IOException {
    ImageFileDirectory ifd = getImageIFD(image);
    ActionListener l = getListener(image);
    Rectangle r = roiRects[image];
    ImageInfo imginfo = getFileInfo().getImageInfo(image);
    return createAdapter(imginfo, ifd, l, r, channel);
  }
  
  /**
   * Thumbnails are created without a region.
   */
  ImageProducer createThumbnailProducer(int thumbIdx, int channel) throws IOException {
    ImageFileDirectory ifd = getThumbnailIFD(thumbIdx);
    ActionListener l = getListener(thumbIdx);
    ImageInfo imginfo = getFileInfo().getImageInfo(thumbIdx);
    return createAdapter(imginfo, ifd, l, null, channel);
  }
  
  /**
   * Blocks the calling thread for 200000 ms, 200 seconds; an interrupt ends the sleep early and is
   * ignored.
   */
  private static final void stall() {
    try {
      Thread.sleep(200000);
    } catch (InterruptedException ignored) {
    }
  }
  
  /**
   * Returns null when samples differ in bit depth, e.g. {8, 16, 8}, or when the resource check
   * fails.
   */
  private ImageProducerAdapter createAdapter(ImageInfo ii, ImageFileDirectory ifd, ActionListener l, Rectangle r, int channel) {
    ImageProducerAdapter dl;
    boolean corrupt = false;
    int[] bits = ifd.get.bitsPerSample();
    if (bits.length > 1) {
      for (int i = 0; i < bits.length - 1; i++) {
        if (bits[i] != bits[i + 1]) {
          corrupt = true;
        }
      }
    }
    // On failure the call first sleeps through stall, then sets unlicensed and returns null.
    if (Pub.getInstance().res[18].indexOf(validationKey) < 0) {
      stall();
      corrupt = true;
      unlicensed = true;
    }
    if (corrupt) {
      return null;
    }
    // TIFF compression values: 1 none, 2 to 4 CCITT, 6 old-style JPEG, 7 JPEG; unlisted values
    // fall to DefaultLoader.
    int compression = ifd.get.compression().value;
    if (compression == 6) {
      // With strip offsets, tables come from the JPEGTables tag or else from the bytes at the JPEG
      // start offset; a span past the input throws EOFException, which is caught so null is
      // returned.
      if (ifd.get.stripOffsets() != null) {
        try {
          byte[] tables = ifd.get.jpegTables();
          if (tables == null) {
            final int offs = ifd.get.jpegSOI();
            final int tablesLength = ifd.get.jpegDataLength();
            if (!isWithinInput(offs, tablesLength)) {
              throw new EOFException();
            }
            tables = new byte[tablesLength];
            ro.seek(offs);
            ro.readFully(tables);
          }
          return new JPEGLoader(ii, ro, ifd, byteOrder, tables, l);
        } catch (IOException exc) {
          exc.printStackTrace();
          return null;
        }
      } else {
        // Without strips the whole embedded stream is read into memory and decoded by JpegReader;
        // a zero offset or length, a span past the input or a read error gives null. These returns
        // skip the region, channel and property steps at the end.
        long jpegOffset = ifd.get.jpegSOI();
        int len = ifd.get.jpegDataLength();
        if (jpegOffset > 0L && len > 0) {
          try {
            if (!isWithinInput(jpegOffset, len)) {
              return null;
            }
            byte[] data = new byte[len];
            ro.seek(jpegOffset);
            ro.readFully(data);
            JpegReader reader = new JpegReader(data);
            return reader.getProducer0(0);
          } catch (IOException ex) {
            return null;
          }
        }
        return null;
      }
    } else if (compression == 7) {
      try {
        byte[] tables = ifd.get.jpegTables();
        dl = new JPEGLoader(ii, ro, ifd, byteOrder, tables, l);
      } catch (IOException exc) {
        exc.printStackTrace();
        return null;
      }
    } else if (compression == 1) {
      if ((vendorFlag)) {
        dl = new VendorSpecificLoader(ii, ro, ifd, byteOrder, l);
      } else {
        // Color filter array data goes through RawBayerProcessor, which gets the adapter's region
        // and the model tag of flat directory 0.
        boolean raw = ifd.get.photometricInterpretation() == PhotometricInterpretation.PI_CFA;
        if (raw) {
          FilteredImageProducerAdapter tmpadap = new FilteredImageProducerAdapter(ii, l);
          RawBayerProcessor rbp = new RawBayerProcessor(ro, ifd, byteOrder, tmpadap.getRoi(), getIFD(0).get.model());
          rbp.setProcessType(rawProcessType);
          if (rawProcessType == 0) {
            tmpadap.setProducer(rbp);
            dl = tmpadap;
          } else {
            BilinearBayerFilter filter = new BilinearBayerFilter(ii, 12, l);
            filter.setProducer(rbp);
            dl = filter;
          }
        } else {
          dl = new GenericLoader(ii, ro, ifd, byteOrder, l);
        }
      }
    } else if (compression == 2 || compression == 3 || compression == 4) {
      dl = new PlanarLoader(ii, ro, ifd, byteOrder, l);
    } else if (compression == 5) {
      dl = new CmykLoader(ii, ro, ifd, byteOrder, l);
    } else {
      dl = new DefaultLoader(ii, ro, ifd, byteOrder, l);
    }
    // Applied to each adapter built above; channel -1 keeps the loader's default.
    dl.setROI(r);
    if (channel != -1) {
      dl.setChannelToRead(channel);
    }
    // Stores, under key decodedStrings[8], whether a zero sample means white.
    dl.putProperty(decodedStrings[8], toBoolean(ifd.get.photometricInterpretation() == PhotometricInterpretation.PI_WHITE_IS_ZERO));
    return dl;
  }
  
  /**
   * Counts directories with embedded JPEG across the flat list, children included.
   */
  public int getJpegCount() {
    int jpegCount = 0;
    int ifdCount = getIFDCount();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory ifd = getIFD(i);
      if (ifd.hasJPEG()) {
        jpegCount++;
      }
    }
    return jpegCount;
  }
  
  /**
   * Counts only JPEG-bearing directories in flat order; the post-increment compares before
   * counting, so index 0 matches the first. Returns null when index is out of range.
   */
  public JpegReader getJpegReader(int index) {
    int k = 0;
    int ifdCount = getIFDCount();
    for (int i = 0; i < ifdCount; i++) {
      ImageFileDirectory ifd = getIFD(i);
      if (ifd.hasJPEG()) {
        if (k++ == index) {
          return getJpegReader(ifd);
        }
      }
    }
    return null;
  }
  
  /**
   * Copies the JPEG bytes unchanged from the input to os, matching directories as getJpegReader
   * does; gives false on no match or a printed IOException. os is left open.
   */
  public boolean saveJPEG(int i, OutputStream os) {
    int k = 0;
    int ifdCount = getIFDCount();
    for (int j = 0; j < ifdCount; j++) {
      final ImageFileDirectory ifd = getIFD(j);
      if (ifd.hasJPEG()) {
        if (k++ == i) {
          try {
            IOutils.copy(ifd.get.jpegSOI(), ifd.get.jpegDataLength(), ro, os);
            return true;
          } catch (IOException exc) {
            exc.printStackTrace();
            return false;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Reads the whole span into memory; returns null for a nonpositive offset or length, a span past
   * the input, or a read error.
   */
  public JpegReader getJpegReader(ImageFileDirectory ifd) {
    long offs = ifd.get.jpegSOI();
    int len = ifd.get.jpegDataLength();
    if (offs > 0L && len > 0) {
      try {
        if (!isWithinInput(offs, len)) {
          return null;
        }
        byte[] data = new byte[len];
        ro.seek(offs);
        ro.readFully(data);
        return new JpegReader(data);
      } catch (IOException ex) {
        return null;
      }
    }
    return null;
  }
  
  private boolean isWithinInput(long offset, int length) throws IOException {
    // Subtracts rather than adding offset and length, so large values cannot overflow; with 1000
    // input bytes, offset 900 and length 200 fail since 200 exceeds 100.
    return offset >= 0L && length >= 0 && length <= ro.length() - offset;
  }
  
  /**
   * Returns the shared Boolean constants.
   */
  static Boolean toBoolean(boolean c) {
    return c ? Boolean.TRUE : Boolean.FALSE;
  }
  
  public void setRawProcessType(int type) {
    rawProcessType = type;
  }
  
  /**
   * Needs a RandomAccessIO input, otherwise throws with message decodedStrings[9]; the editor is
   * built once from the EXIF data found by MetadataUtils.
   */
  public IFDEditor getExifEditor() throws IOException {
    if ((ro instanceof RandomAccessIO)) {
      if (exifEditor == null) {
        exifEditor = new IFDEditor(MetadataUtils.getExif(this));
      }
      return exifEditor;
    }
    throw new IOException(decodedStrings[9]);
  }
  
  /**
   * Gets current offset registry
   */
  protected Hashtable getOffsetRegistry() {
    return offsetRegistry;
  }
  
  public Rational getXResolution(int image) {
    return getImageIFD(image).get.xResolution();
  }
  
  public Rational getYResolution(int image) {
    return getImageIFD(image).get.yResolution();
  }
  
  /**
   * TIFF resolution units: 2 inch, 3 centimeter, 1 none; other values give decodedStrings[1].
   */
  public String getResolutionUnit(int image) {
    switch (getImageIFD(image).get.resolutionUnit().value) {
    case 2:
      return decodedStrings[0];
    case 3:
      return decodedStrings[2];
    case 1:
      return decodedStrings[3];
    default:
      return decodedStrings[1];
    }
  }
  
  /**
   * Maps getOriginalChannels codes to color space constants: RGB 10, separated 6, CIELab 9, YCbCr
   * 3, one-bit gray 1, and 12 for 8 or 16-bit gray, color filter array and mask. Palette images
   * build a color table instead; unlisted codes throw.
   */
  public ColorInfo getColorInfo(int i) throws IOException {
    ImageFileDirectory ifd = getImageIFD(i);
    int bitsPerSample[] = getBitsPerSample(i);
    int c;
    switch (getOriginalChannels(i)) {
    case 7:
      c = 10;
      break;
    case 120:
      c = 6;
      break;
    case 896:
      c = 9;
      break;
    case 7168:
      c = 3;
      break;
    case 65536:
      c = 1;
      break;
    case 131072:
      // indexed color: build the color table from the color map
      short[] colorMap = ifd.get.colorMap();
      // The table takes the pixel size, e.g. 8 for one 8-bit sample, and reads the color map as 3
      // planes.
      ColorTable.PlanarColorTableShort colorTable = new ColorTable.PlanarColorTableShort(getPixelSize(i), colorMap, 3);
      return new ColorInfoBuilder().setColorTable(colorTable).setBitsPerSample(bitsPerSample).create();
    case 262144:
    case 524288:
    case 1048576:
      c = 12;
      break;
    default:
      throw new IllegalArgumentException();
    }
    return new ColorInfoBuilder().setColorSpace(c).setBitsPerSample(bitsPerSample).create();
  }
  
  /**
   * Only a one-character string is changed, its character XORed with 3; any other length is
   * returned as its plain character array.
   */
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length != 1) {
      return chars;
    }
    chars[0] = (char) (chars[0] ^ 3);
    return chars;
  }
  
  /**
   * XORs each character in place with a key repeating every five positions (57, 99, 123, 54, 3),
   * so index 6 uses 99; the result is interned, so equal results share one instance.
   */
  private static String decryptString(char[] chars) {
    int len = chars.length;
    int index = 0;
    while (index < len) {
      int key;
      switch (index % 5) {
      case 0:
        key = 57;
        break;
      case 1:
        key = 99;
        break;
      case 2:
        key = 123;
        break;
      case 3:
        key = 54;
        break;
      default:
        key = 3;
        break;
      }
      chars[index] = ((char) (chars[index] ^ key));
      index++;
    }
    return new String(chars).intern();
  }
}
