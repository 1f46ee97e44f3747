/*
 * Builds TIFF and Exif directory entries for writing image metadata. Each static setter passes the
 * given ImageFileDirectory to TiffUtils.cloneDirectory, adds one IFDEntryClone to the result and
 * returns that clone, so calls chain by feeding each result into the next setter. An entry
 * combines an IFDEntryMeta tag, a TIFF field type code and a value array whose element type
 * matches that code. Small final nested classes with private constructors act as closed sets of
 * coded values that the setters unwrap. The blob-valued fields (OECF, spatial frequency response,
 * CFA pattern) are serialized with a DataOutputStream before being stored as UNDEFINED bytes.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The type codes passed to IFDEntryClone are the standard TIFF field types: 2 ASCII (byte[]), 3
 * SHORT (short[]), 4 LONG (int[]), 5 RATIONAL and 10 SRATIONAL (int[] of numerator/denominator
 * pairs), and 7 UNDEFINED (byte[]).
 */
public class ExifUtils {

  /**
   * The int is narrowed to a 16-bit SHORT: 40000 becomes -25536, whose bits 0x9C40 still read as
   * 40000 when treated as unsigned, while values above 65535 lose their high bits, so 70000
   * becomes 4464.
   */
  public static ImageFileDirectory setWidth(ImageFileDirectory ifd, int x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.IMAGE_WIDTH, 3, new short[]{(short) x}));
    return clone;
  }

  /**
   * Uses the same 16-bit narrowing as setWidth, so heights above 65535 wrap in the same way.
   */
  public static ImageFileDirectory setHeight(ImageFileDirectory ifd, int x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.IMAGE_LENGTH, 3, new short[]{(short) x}));
    return clone;
  }

  public static ImageFileDirectory setBitsPerSample(ImageFileDirectory ifd, short b) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The array length comes from the samples-per-pixel of the directory passed in, not from the
    // clone; with 3 samples and b = 8 the entry is {8, 8, 8}, and a count of 0 gives an empty
    // entry.
    short[] bps = new short[ifd.getSamplesPerPixel()];
    for (int i = 0; i < bps.length; i++) {
      bps[i] = b;
    }
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.BITS_PER_SAMPLE, 3, bps));
    return clone;
  }

  public static ImageFileDirectory setSamplesPerPixel(ImageFileDirectory ifd, short x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SAMPLES_PER_PIXEL, 3, new short[]{x}));
    // The old bit depth is read from the original directory before the rewrite; only its first
    // element is kept.
    int[] bps = ifd.getBitsPerSample();
    if (bps != null && bps.length > 0) {
      // setBitsPerSample is given the clone that already carries the new SAMPLES_PER_PIXEL entry,
      // so the per-sample array is rebuilt against it; the cast holds because setBitsPerSample
      // returns the IFDClone it built. With no old depths, BITS_PER_SAMPLE is left as cloned.
      clone = (IFDClone) setBitsPerSample(clone, (short) bps[0]);
    }
    return clone;
  }

  public static ImageFileDirectory setCompression(ImageFileDirectory ifd, Compression compression) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The value is narrowed to a short: PACK_BITS 32773 becomes -32763 (bits 0x8005) and KODAK_DCR
    // 65000 becomes -536 (bits 0xFDE8), both of which read back unchanged as unsigned 16-bit
    // values.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.COMPRESSION, 3, new short[]{(short) compression.value}));
    return clone;
  }

  public static ImageFileDirectory setPhotometricInterpretation(ImageFileDirectory ifd, short pi) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PHOTOMETRIC_INTERPRETATION, 3, new short[]{pi}));
    return clone;
  }

  public static ImageFileDirectory setOrientation(ImageFileDirectory ifd, short orientation) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.ORIENTATION, 3, new short[]{orientation}));
    return clone;
  }

  /**
   * Only the constants declared below create instances, because the constructor is private;
   * setCompression reads value directly.
   */
  public final static class Compression {

    int value;

    private Compression(int value) {
      this.value = value;
    }
  }
  public final static Compression UNCOMPRESSED = new Compression(1);
  public final static Compression CCITT_1D = new Compression(2);
  public final static Compression GROUP_3_FAX = new Compression(3);
  public final static Compression GROUP_4_FAX = new Compression(4);
  public final static Compression LZW = new Compression(5);
  public final static Compression JPEG_OLD = new Compression(6);
  public final static Compression JPEG = new Compression(7);
  public final static Compression ZIP = new Compression(8);
  public final static Compression PACK_BITS = new Compression(32773);
  public final static Compression NIKON = new Compression(34713);
  public final static Compression KODAK_DCR = new Compression(65000);

  public final static PlanarConfiguration PC_FORMAT_PLANAR = new PlanarConfiguration((short) 2);
  public final static PlanarConfiguration PC_FORMAT_CHUNKY = new PlanarConfiguration((short) 1);

  /**
   * The two PC_FORMAT constants above are its only instances; setPlanarConfiguration writes value
   * as a single SHORT.
   */
  public final static class PlanarConfiguration {

    short value;

    private PlanarConfiguration(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setPlanarConfiguration(ImageFileDirectory ifd, PlanarConfiguration pc) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PLANAR_CONFIGURATION, 3, new short[]{pc.value}));
    return clone;
  }

  // decoded once at class load
  private static String[] lookupStrings = {decode(""), decode("")};

  /**
   * Each character is XORed with one of five fixed keys chosen by its position modulo 5, so
   * running the method twice on the same text returns the input. The result is interned, so equal
   * results share one String instance. It runs during static initialization, from the
   * lookupStrings initializer.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Positions 0, 5, 10 share the first key, positions 1, 6, 11 the second, and so on through
      // the five cases.
      switch (i % 5) {
        case 0:
          key = 3;
          break;
        case 1:
          key = 56;
          break;
        case 2:
          key = 42;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 105;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Static fields initialize in textual order, and lookupStrings is declared above these two
   * constants, so it is filled before they index it; moved above it, they would read a null array
   * and class loading would fail. The 422 constant takes element 1 with vertical factor 1, and the
   * 420 constant takes element 0 with vertical factor 2.
   */
  public final static YccSubsampling YCBCR_SUBSAMPLING_422 = new YccSubsampling(lookupStrings[1], (short) 1);
  public final static YccSubsampling YCBCR_SUBSAMPLING_420 = new YccSubsampling(lookupStrings[0], (short) 2);

  /**
   * ratio is exposed only through getRatio, and verticalFactor is consumed by setYCbCrSubSampling.
   */
  public static final class YccSubsampling {

    String ratio;
    short verticalFactor;

    private YccSubsampling(String ratio, short verticalFactor) {
      this.ratio = ratio;
      this.verticalFactor = verticalFactor;
    }

    public String getRatio() {
      return ratio;
    }
  }

  public static ImageFileDirectory setYCbCrSubSampling(ImageFileDirectory ifd, YccSubsampling s) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The horizontal factor is fixed at 2, so YCBCR_SUBSAMPLING_422 writes {2, 1} and
    // YCBCR_SUBSAMPLING_420 writes {2, 2}.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.YCC_SUBSAMPLING, 3, new short[]{2, s.verticalFactor}));
    return clone;
  }

  public final static YCbCrPositioning CENTERED = new YCbCrPositioning((short) 1);
  public final static YCbCrPositioning CO_SITED = new YCbCrPositioning((short) 2);

  public static final class YCbCrPositioning {

    short value;

    private YCbCrPositioning(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setYCbCrPositioning(ImageFileDirectory ifd, YCbCrPositioning p) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.YCC_POSITIONING, 3, new short[]{p.value}));
    return clone;
  }

  public static ImageFileDirectory setXResolution(ImageFileDirectory ifd, Rational x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // A RATIONAL is stored as two ints, numerator then denominator, so 72/1 becomes {72, 1}; this
    // is the same layout rationalToInts produces.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.X_RESOLUTION, 5, new int[]{x.numerator, x.denominator}));
    return clone;
  }

  public static ImageFileDirectory setYResolution(ImageFileDirectory ifd, Rational x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // Same two-int RATIONAL layout as setXResolution.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.Y_RESOLUTION, 5, new int[]{x.numerator, x.denominator}));
    return clone;
  }

  /**
   * These instances are shared by setResolutionUnit and setFocalPlaneResolutionUnit.
   */
  public final static ResolutionUnit INCHES = new ResolutionUnit((short) 2);
  public final static ResolutionUnit CENTIMETERS = new ResolutionUnit((short) 3);

  public static final class ResolutionUnit {

    short value;

    private ResolutionUnit(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setResolutionUnit(ImageFileDirectory ifd, ResolutionUnit u) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.RESOLUTION_UNIT, 3, new short[]{u.value}));
    return clone;
  }

  /**
   * The overload chosen by the array type sets the field width: short[] gives SHORT entries, and
   * the int[] overload below gives LONG entries, needed once any offset exceeds 65535.
   */
  public static ImageFileDirectory setStripOffsets(ImageFileDirectory ifd, short[] offsets) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.STRIP_OFFSETS, 3, offsets));
    return clone;
  }

  /**
   * LONG variant; offsets keep their full 32 bits.
   */
  public static ImageFileDirectory setStripOffsets(ImageFileDirectory ifd, int[] offsets) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.STRIP_OFFSETS, 4, offsets));
    return clone;
  }

  /**
   * A single SHORT; the int overload below writes a LONG instead.
   */
  public static ImageFileDirectory setRowsPerStrip(ImageFileDirectory ifd, short rows) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.ROWS_PER_STRIP, 3, new short[]{rows}));
    return clone;
  }

  /**
   * LONG variant for row counts that do not fit in 16 bits.
   */
  public static ImageFileDirectory setRowsPerStrip(ImageFileDirectory ifd, int rows) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.ROWS_PER_STRIP, 4, new int[]{rows}));
    return clone;
  }

  /**
   * Byte counts pair with the strip offsets index by index; the short[] form writes SHORT entries.
   */
  public static ImageFileDirectory setStripByteCounts(ImageFileDirectory ifd, short[] count) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.STRIP_BYTE_COUNTS, 3, count));
    return clone;
  }

  /**
   * LONG variant, matching setStripOffsets(int[]).
   */
  public static ImageFileDirectory setStripByteCounts(ImageFileDirectory ifd, int[] count) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.STRIP_BYTE_COUNTS, 4, count));
    return clone;
  }

  // JPEG Compression only
  public static ImageFileDirectory setJPEGInterchangeFormat(ImageFileDirectory ifd, int location) {
    // The location is written as one LONG under IFDEntryMeta.JPEG_SOI.
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.JPEG_SOI, 4, new int[]{location}));
    return clone;
  }

  public static ImageFileDirectory setJPEGInterchangeFormatLength(ImageFileDirectory ifd, int length) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The length is written as one LONG under IFDEntryMeta.JPEG_DATA_LENGTH.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.JPEG_DATA_LENGTH, 4, new int[]{length}));
    return clone;
  }

  /**
   * this is array of 3 * 256 shorts which contains "Transfer Functions" for R, G and B colors.
   * transfer[0..255] = R
   * transfer[256..511] = G
   * transfer[512..767] = B
   */
  public static ImageFileDirectory setTransferFunction(ImageFileDirectory ifd, short[] transfer) {
    // Only an array of exactly 768 shorts passes; any other length throws IllegalArgumentException
    // with no message before any clone is made.
    if (transfer.length != 3 * 256) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.TRANSFER_FUNCTION, 3, transfer));
    return clone;
  }

  /**
   * Array of two Rationnals
   */
  public static ImageFileDirectory setWhitePoint(ImageFileDirectory ifd, Rational[] values) {
    // The two rationals are flattened inline to four ints, in the order n0, d0, n1, d1, which
    // matches what rationalsToInts would produce.
    if (values.length != 2) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.WHITE_POINT, 5, new int[]{
        values[0].numerator, values[0].denominator,
        values[1].numerator, values[1].denominator
    }));
    return clone;
  }

  /**
   * Array of six Rationnals
   */
  public static ImageFileDirectory setPrimaryChromaticities(ImageFileDirectory ifd, Rational[] values) {
    // Six rationals become twelve ints through rationalsToInts.
    if (values.length != 6) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PRIMARY_CHROMATICITIES, 5, rationalsToInts(values)));
    return clone;
  }

  /**
   * Array of three Rationals
   */
  public static ImageFileDirectory setYCbCrCoefficients(ImageFileDirectory ifd, Rational[] values) {
    // Three rationals become six ints through rationalsToInts.
    if (values.length != 3) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.YCC_COEFFICIENTS, 5, rationalsToInts(values)));
    return clone;
  }

  /**
   * Array of Six Rationals
   */
  public static ImageFileDirectory setReferenceBlackWhite(ImageFileDirectory ifd, Rational[] values) {
    // Six rationals become twelve ints through rationalsToInts.
    if (values.length != 6) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.REFERENCE_BLACK_WHITE, 5, rationalsToInts(values)));
    return clone;
  }

  /**
   * A date-time field.
   * Length = 20 bytes including NULL.
   * Format: "YYYY:MM:DD HH:MM:SS" with time shown in 24-hour format, and the date and time separated by one blank character (0x20).
   * "2002:12:08 12:00:00"
   */
  public static ImageFileDirectory setDateTime(ImageFileDirectory ifd, String dateTime) {
    // The check counts characters, and the formatted value is 19 characters, so the caller must
    // append a trailing '\0' to reach 20. getBytes uses the platform default charset, which yields
    // 20 bytes for ASCII input.
    if (dateTime.length() != 20) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.DATE_TIME, 2, dateTime.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setImageDescription(ImageFileDirectory ifd, String description) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // No terminator is appended, and getBytes uses the platform default charset, so characters
    // outside ASCII may produce more bytes than characters.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.IMAGE_DESCRIPTION, 2, description.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setMake(ImageFileDirectory ifd, String make) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.MAKE, 2, make.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setModel(ImageFileDirectory ifd, String model) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.MODEL, 2, model.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setSoftware(ImageFileDirectory ifd, String software) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SOFTWARE, 2, software.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setArtist(ImageFileDirectory ifd, String artist) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.ARTIST, 2, artist.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setCopyright(ImageFileDirectory ifd, String photographer, String editor) {
    // A null photographer becomes a space followed by a NUL byte, and a null editor contributes
    // nothing. The two parts are concatenated with no separator, so a null photographer and editor
    // "Ed" give the 4 bytes ' ', 0, 'E', 'd'; any terminator inside the strings must come from the
    // caller.
    byte[] p = photographer != null ? photographer.getBytes() : new byte[]{' ', 0};
    byte[] e = editor != null ? editor.getBytes() : new byte[]{};
    byte[] data = new byte[p.length + e.length];
    System.arraycopy(p, 0, data, 0, p.length);
    // Skips the copy when there is no editor part to append.
    if (e.length > 0) {
      System.arraycopy(e, 0, data, p.length, e.length);
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.COPYRIGHT, 2, data));
    return clone;
  }

//
// Ifd fields for Exif
//  
  public static ImageFileDirectory setExifVersion(ImageFileDirectory ifd, String version) {
    // Exactly four characters are required; they are stored as UNDEFINED bytes with no terminator.
    if (version.length() != 4) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.EXIF_VERSION, 7, version.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setFlashPixVersion(ImageFileDirectory ifd, String version) {
    // Same four-character rule and UNDEFINED storage as setExifVersion.
    if (version.length() != 4) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FLASHPIX_VERSION, 7, version.getBytes()));
    return clone;
  }

  public final static ColorSpace SRGB = new ColorSpace((short) 1);
  /**
   * -1 is stored with bits 0xFFFF, which reads as 65535 when treated as an unsigned SHORT.
   */
  public final static ColorSpace UNCALIBRATED = new ColorSpace((short) -1);

  public final static class ColorSpace {

    short value;

    private ColorSpace(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setColorSpace(ImageFileDirectory ifd, ColorSpace colorSpace) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.COLOR_SPACE, 3, new short[]{colorSpace.value}));
    return clone;
  }

  /**
   * The int form writes a LONG; the short overload below writes a SHORT.
   */
  public static ImageFileDirectory setPixelXDimension(ImageFileDirectory ifd, int x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PIXEL_X_DIMENSION, 4, new int[]{x}));
    return clone;
  }

  public static ImageFileDirectory setPixelXDimension(ImageFileDirectory ifd, short x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PIXEL_X_DIMENSION, 3, new short[]{x}));
    return clone;
  }

  /**
   * The int form writes a LONG; the short overload below writes a SHORT.
   */
  public static ImageFileDirectory setPixelYDimension(ImageFileDirectory ifd, int x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PIXEL_Y_DIMENSION, 4, new int[]{x}));
    return clone;
  }

  public static ImageFileDirectory setPixelYDimension(ImageFileDirectory ifd, short x) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.PIXEL_Y_DIMENSION, 3, new short[]{x}));
    return clone;
  }

  /**
   * Values 0 to 6 each fit in one byte; setComponentsConfiguration writes them as such.
   */
  public static final class Component {

    int value;

    private Component(int value) {
      this.value = value;
    }
  }
  public final static Component NONE = new Component(0);
  public final static Component Y = new Component(1);
  public final static Component CB = new Component(2);
  public final static Component CR = new Component(3);
  public final static Component R = new Component(4);
  public final static Component G = new Component(5);
  public final static Component B = new Component(6);

  public static ImageFileDirectory setComponentsConfiguration(ImageFileDirectory ifd, Component[] components) {
    // A null array, or any length other than four, throws; a null element fails later, when its
    // value is read.
    if (components == null || components.length != 4) {
      throw new IllegalArgumentException();
    }
    // Each component's value becomes one byte in order, so {Y, CB, CR, NONE} gives {1, 2, 3, 0}.
    byte[] bytes = new byte[4];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) components[i].value;
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.COMPONENTS_CONFIGURATION, 7, bytes));
    return clone;
  }

  public static ImageFileDirectory setCompressedBitsPerPixel(ImageFileDirectory ifd, Rational f) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.COMPRESSED_BITS_PER_PIXEL, 5, rationalToInts(f)));
    return clone;
  }

  /**
   * Every constant below holds exactly 8 bytes, which setUserComment depends on when it copies a
   * fixed 8-byte prefix.
   */
  public static final class CharacterCode {

    byte[] bytes;

    private CharacterCode(byte[] bytes) {
      this.bytes = bytes;
    }
  }
  public final static CharacterCode CC_ASCII = new CharacterCode(new byte[]{'A', 'S', 'C', 'I', 'I', 0, 0, 0});
  public final static CharacterCode CC_JIS = new CharacterCode(new byte[]{'J', 'I', 'S', 0, 0, 0, 0, 0});
  public final static CharacterCode CC_UNICODE = new CharacterCode(new byte[]{'U', 'N', 'I', 'C', 'O', 'D', 'E', 0});
  public final static CharacterCode CC_UNDEFINED = new CharacterCode(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});

  public static ImageFileDirectory setMakerNote(ImageFileDirectory ifd, byte[] makerNote) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The maker note bytes are stored as given, as UNDEFINED.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.MAKER_NOTE, 7, makerNote));
    return clone;
  }

  public static ImageFileDirectory setUserComment(ImageFileDirectory ifd, CharacterCode characterCode, byte[] comment) {
    // The entry is the 8-byte character code followed by the comment bytes, so a 5-byte comment
    // produces a 13-byte entry.
    byte[] data = new byte[comment.length + 8];
    System.arraycopy(characterCode.bytes, 0, data, 0, 8);
    System.arraycopy(comment, 0, data, 8, comment.length);
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.USER_COMMENT, 7, data));
    return clone;
  }

  public static ImageFileDirectory setRelatedSoundFile(ImageFileDirectory ifd, String filename) {
    // Only a 13-character name is accepted; it is stored as ASCII bytes with no terminator added.
    if (filename.length() != 13) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.RELATED_SOUND_FILE, 2, filename.getBytes()));
    return clone;
  }

  // the same format as DateTime
  public static ImageFileDirectory setDateTimeOriginal(ImageFileDirectory ifd, String dateTime) {
    // Applies the same 20-character rule as setDateTime, including the trailing '\0'.
    if (dateTime.length() != 20) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.DATE_TIME_ORIGINAL, 2, dateTime.getBytes()));
    return clone;
  }

  // the same format as DateTime
  public static ImageFileDirectory setDateTimeDigitized(ImageFileDirectory ifd, String dateTime) {
    // Applies the same 20-character rule as setDateTime.
    if (dateTime.length() != 20) {
      throw new IllegalArgumentException();
    }
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.DATE_TIME_ORIGINAL, 2, dateTime.getBytes()));
    return clone;
  }

  /**
   * This tag records fractions of seconds for the DateTime tag.
   */
  public static ImageFileDirectory setSubsecTime(ImageFileDirectory ifd, String subSecTime) {
    // There is no length check; the string is stored as ASCII bytes from the default charset.
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SUB_SEC_TIME, 2, subSecTime.getBytes()));
    return clone;
  }

  /**
   * This tag records fractions of seconds for the DateTimeOriginal tag.
   */
  public static ImageFileDirectory setSubsecTimeOriginal(ImageFileDirectory ifd, String subSecTime) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SUB_SEC_TIME_ORIGINAL, 2, subSecTime.getBytes()));
    return clone;
  }

  /**
   * This tag records fractions of seconds for the DateTimeDigitized tag.
   */
  public static ImageFileDirectory setSubsecTimeDigitized(ImageFileDirectory ifd, String subSecTime) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SUB_SEC_TIME_DIGITIZED, 2, subSecTime.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setExposureTime(ImageFileDirectory ifd, Rational exposureTime) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.EXPOSURE_TIME, 5, rationalToInts(exposureTime)));
    return clone;
  }

  public static ImageFileDirectory setShutterSpeedValue(ImageFileDirectory ifd, SRational shutterSpeedValue) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The signed rational uses type 10 (SRATIONAL); srationalToInts keeps the numerator's sign.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SHUTTER_SPEED_VALUE, 10, srationalToInts(shutterSpeedValue)));
    return clone;
  }

  public static ImageFileDirectory setApertureValue(ImageFileDirectory ifd, Rational apertureValue) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.APERTURE_VALUE, 5, rationalToInts(apertureValue)));
    return clone;
  }

  public static ImageFileDirectory setBrightnessValue(ImageFileDirectory ifd, SRational brightnessValue) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // Same SRATIONAL layout as setShutterSpeedValue; negative numerators are kept.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.BRIGHTNESS_VALUE, 10, srationalToInts(brightnessValue)));
    return clone;
  }

  public static ImageFileDirectory setExposureBiasValue(ImageFileDirectory ifd, SRational exposureBiasValue) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // Same SRATIONAL layout as setShutterSpeedValue.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.EXPOSURE_BIAS_VALUE, 10, srationalToInts(exposureBiasValue)));
    return clone;
  }

  public static ImageFileDirectory setMaxApertureValue(ImageFileDirectory ifd, Rational maxApertureValue) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.APERTURE_VALUE, 5, rationalToInts(maxApertureValue)));
    return clone;
  }

  public static ImageFileDirectory setSubjectDistance(ImageFileDirectory ifd, Rational subjectDistance) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SUBJECT_DISTANCE, 5, rationalToInts(subjectDistance)));
    return clone;
  }

  /**
   * All of these codes, up to 255, fit in a signed short without wrapping.
   */
  public final static MeteringMode MM_UNKNOWN = new MeteringMode((short) 0);
  public final static MeteringMode MM_AVERAGE = new MeteringMode((short) 1);
  public final static MeteringMode MM_CW_AVERAGE = new MeteringMode((short) 2);
  public final static MeteringMode MM_SPOT = new MeteringMode((short) 3);
  public final static MeteringMode MM_MULTI_SPOT = new MeteringMode((short) 4);
  public final static MeteringMode MM_PATTERN = new MeteringMode((short) 5);
  public final static MeteringMode MM_PARTIAL = new MeteringMode((short) 6);
  public final static MeteringMode MM_OTHER = new MeteringMode((short) 255);

  public static final class MeteringMode {

    short value;

    private MeteringMode(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setMeteringMode(ImageFileDirectory ifd, MeteringMode meteringMode) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.METERING_MODE, 3, new short[]{meteringMode.value}));
    return clone;
  }

  /**
   * The codes are not contiguous: 4 to 16 and 23 to 254 have no constant.
   */
  public final static LightSource LS_UNKNOWN = new LightSource((short) 0);
  public final static LightSource LS_DAYLIGHT = new LightSource((short) 1);
  public final static LightSource LS_FLUORESCENT = new LightSource((short) 2);
  public final static LightSource LS_TUNGSTEN = new LightSource((short) 3);
  public final static LightSource LS_STANDARD_LIGHT_A = new LightSource((short) 17);
  public final static LightSource LS_STANDARD_LIGHT_B = new LightSource((short) 18);
  public final static LightSource LS_STANDARD_LIGHT_C = new LightSource((short) 19);
  public final static LightSource LS_D55 = new LightSource((short) 20);
  public final static LightSource LS_D65 = new LightSource((short) 21);
  public final static LightSource LS_D75 = new LightSource((short) 22);
  public final static LightSource LS_OTHER = new LightSource((short) 255);

  public static final class LightSource {

    short value;

    private LightSource(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setLightSource(ImageFileDirectory ifd, LightSource lightSource) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.LIGHT_SOURCE, 3, new short[]{lightSource.value}));
    return clone;
  }

  /**
   * The firing status occupies bit 0, and the return statuses 0, 4 and 6 occupy bits 1 and 2, so
   * setFlash can OR the two without overlap.
   */
  public final static FlashFiringStatus FLASH_FIRED = new FlashFiringStatus(1);
  public final static FlashFiringStatus FLASH_DID_NOT_FIRE = new FlashFiringStatus(0);

  public static final class FlashFiringStatus {

    int value;

    private FlashFiringStatus(int value) {
      this.value = value;
    }
  }
  public final static FlashReturnStatus NO_STROBE_RETURN_DETECTION_FUNCTION = new FlashReturnStatus(0);
  public final static FlashReturnStatus STROBE_RETURN_LIGHT_NOT_DETECTED = new FlashReturnStatus(4);
  public final static FlashReturnStatus STROBE_RETURN_LIGHT_DETECTED = new FlashReturnStatus(6);

  public static final class FlashReturnStatus {

    int value;

    private FlashReturnStatus(int value) {
      this.value = value;
    }
  }
  /**
   * Codes 0 to 8 each map to a single SHORT through setExposureProgram.
   */
  public final static ExposureProgram EP_NOT_DEFINED = new ExposureProgram((short) 0);
  public final static ExposureProgram EP_MANUAL = new ExposureProgram((short) 1);
  public final static ExposureProgram EP_NORMAL = new ExposureProgram((short) 2);
  public final static ExposureProgram EP_APERTURE_PRIORITY = new ExposureProgram((short) 3);
  public final static ExposureProgram EP_SHUTTER_PRIORITY = new ExposureProgram((short) 4);
  public final static ExposureProgram EP_CREATIVE = new ExposureProgram((short) 5);
  public final static ExposureProgram EP_ACTION = new ExposureProgram((short) 6);
  public final static ExposureProgram EP_PORTRAIT_MODE = new ExposureProgram((short) 7);
  public final static ExposureProgram EP_LANDSCAPE_MODE = new ExposureProgram((short) 8);

  public static final class ExposureProgram {

    short value;

    private ExposureProgram(short value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setFlash(ImageFileDirectory ifd, FlashFiringStatus firingStatus, FlashReturnStatus returnStatus) {
    // For example, FLASH_FIRED combined with STROBE_RETURN_LIGHT_DETECTED gives 1 | 6 = 7, while
    // FLASH_DID_NOT_FIRE combined with NO_STROBE_RETURN_DETECTION_FUNCTION gives 0.
    int flash = firingStatus.value | returnStatus.value;
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FLASH, 3, new short[]{(short) flash}));
    return clone;
  }

  public static ImageFileDirectory setFocalLength(ImageFileDirectory ifd, Rational focalLength) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FOCAL_LENGTH, 5, rationalToInts(focalLength)));
    return clone;
  }

  public static ImageFileDirectory setFNumber(ImageFileDirectory ifd, Rational focalLength) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.F_NUMBER, 5, rationalToInts(focalLength)));
    return clone;
  }

  public static ImageFileDirectory setExposureProgram(ImageFileDirectory ifd, ExposureProgram exposureProgram) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.EXPOSURE_PROGRAM, 3, new short[]{exposureProgram.value}));
    return clone;
  }

  public static ImageFileDirectory setSpectralSensitivity(ImageFileDirectory ifd, String description) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // Stored as ASCII bytes in the default charset, with no terminator added.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SPECTRAL_SENSITIVITY, 2, description.getBytes()));
    return clone;
  }

  public static ImageFileDirectory setISOSpeedRatings(ImageFileDirectory ifd, short[] isoSpeedRatings) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The array is stored as given, with one SHORT per rating and a count equal to its length.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.ISO_SPEED_RATINGS, 3, isoSpeedRatings));
    return clone;
  }

  public static ImageFileDirectory setOECF(ImageFileDirectory ifd, int columns, int rows, String[] columnNames, SRational[][] values) throws IOException {
    // The blob is two shorts (columns, then rows), then each column name followed by a NUL byte,
    // then one 8-byte signed rational per cell. DataOutputStream writes all of it big-endian.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(os);
    dos.writeShort(columns);
    dos.writeShort(rows);
    // columnNames must hold at least `columns` names, or the loop throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < columns; i++) {
      byte[] bytes = columnNames[i].getBytes();
      dos.write(bytes);
      // A NUL is appended unless the name already ends in one, so "a" becomes 'a', 0 and an empty
      // name becomes a single 0 byte.
      if (bytes.length == 0 || bytes[bytes.length - 1] != 0) {
        dos.write(0);
      }
    }
    // Rows form the outer loop while values is indexed [column][row], so the output is row-major.
    // With 2 columns, 1 row and names "a" and "b", the blob is 4 + 4 + 16 = 24 bytes.
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        SRational value = values[c][r];
        dos.writeInt(value.numerator);
        dos.writeInt(value.denominator);
      }
    }
    // The flush pushes any pending bytes into os before toByteArray reads it.
    dos.flush();
    byte[] bytes = os.toByteArray();
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.OECF, 7, bytes));
    return clone;
  }

  public static ImageFileDirectory setFlashEnergy(ImageFileDirectory ifd, Rational value) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FLASH_ENERGY, 5, rationalToInts(value)));
    return clone;
  }

  public static ImageFileDirectory setSpatialFrequencyResponse(ImageFileDirectory ifd, int columns, int rows, String[] columnNames, SRational[][] values) throws IOException {
    // Same byte layout as setOECF, covering the header, NUL-terminated names and row-major cells,
    // stored under SPATIAL_FREQUENCY_RESPONSE.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(os);
    dos.writeShort(columns);
    dos.writeShort(rows);
    for (int i = 0; i < columns; i++) {
      byte[] bytes = columnNames[i].getBytes();
      dos.write(bytes);
      if (bytes.length == 0 || bytes[bytes.length - 1] != 0) {
        dos.write(0);
      }
    }
    // As in setOECF, values is indexed [column][row] and written row by row.
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        SRational value = values[c][r];
        dos.writeInt(value.numerator);
        dos.writeInt(value.denominator);
      }
    }
    dos.flush();
    byte[] bytes = os.toByteArray();
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SPATIAL_FREQUENCY_RESPONSE, 7, bytes));
    return clone;
  }

  public static ImageFileDirectory setFocalPlaneXResolution(ImageFileDirectory ifd, Rational value) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FOCAL_PLANE_X_RESOLUTION, 5, rationalToInts(value)));
    return clone;
  }

  public static ImageFileDirectory setFocalPlaneYResolution(ImageFileDirectory ifd, Rational value) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FOCAL_PLANE_Y_RESOLUTION, 5, rationalToInts(value)));
    return clone;
  }

  public static ImageFileDirectory setFocalPlaneResolutionUnit(ImageFileDirectory ifd, ResolutionUnit focalPlaneResolutionUnit) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // Reuses the ResolutionUnit constants, INCHES (2) or CENTIMETERS (3).
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FOCAL_PLANE_RESOLUTION_UNIT, 3, new short[]{focalPlaneResolutionUnit.value}));
    return clone;
  }

  public static ImageFileDirectory setSubjectLocation(ImageFileDirectory ifd, int x, int y) {
    // Both coordinates are narrowed to 16 bits and written as two SHORTs, x first.
    short[] loc = {(short) x, (short) y};
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SUBJECT_LOCATION, 3, loc));
    return clone;
  }

  public static ImageFileDirectory setExposureIndex(ImageFileDirectory ifd, Rational value) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // One rational becomes two ints through rationalToInts.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.EXPOSURE_INDEX, 5, rationalToInts(value)));
    return clone;
  }

  /**
   * Code 6 has no constant; the constructor takes an int and narrows it to a short.
   */
  public final static SensingMethod SM_UNDEFINED = new SensingMethod(1);
  public final static SensingMethod SM_ONE_CHIP_COLOR_AREA = new SensingMethod(2);
  public final static SensingMethod SM_TWO_CHIP_COLOR_AREA = new SensingMethod(3);
  public final static SensingMethod SM_THREE_CHIP_COLOR_AREA = new SensingMethod(4);
  public final static SensingMethod SM_COLOR_SEQUENTIAL_AREA = new SensingMethod(5);
  public final static SensingMethod SM_TRILINEAR = new SensingMethod(7);
  public final static SensingMethod SM_COLOR_SEQUENTIAL_LINEAR = new SensingMethod(8);

  public static final class SensingMethod {

    short value;

    private SensingMethod(int value) {
      this.value = (short) value;
    }
  }

  public static ImageFileDirectory setSensingMethod(ImageFileDirectory ifd, SensingMethod sensingMethod) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SENSING_METHOD, 3, new short[]{sensingMethod.value}));
    return clone;
  }

  public final static FileSource FS_DSC = new FileSource(3);

  public static final class FileSource {

    int value;

    private FileSource(int value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setFileSource(ImageFileDirectory ifd, FileSource fileSource) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The value is written as a single UNDEFINED byte, so FS_DSC gives {3}.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.FILE_SOURCE, 7, new byte[]{(byte) fileSource.value}));
    return clone;
  }

  public final static SceneType ST_DIRECTLY_PHOTOGRAPHED_IMAGE = new SceneType(1);

  public static final class SceneType {

    int value;

    private SceneType(int value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setSceneType(ImageFileDirectory ifd, SceneType scene_type) {
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    // The value is written as a single UNDEFINED byte, so ST_DIRECTLY_PHOTOGRAPHED_IMAGE gives
    // {1}.
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.SCENE_TYPE, 7, new byte[]{(byte) scene_type.value}));
    return clone;
  }

  /**
   * Each colour code, 0 to 6, becomes one byte of the CFA pattern blob.
   */
  public final static CFAValue CFA_RED = new CFAValue(0);
  public final static CFAValue CFA_GREEN = new CFAValue(1);
  public final static CFAValue CFA_BLUE = new CFAValue(2);
  public final static CFAValue CFA_CYAN = new CFAValue(3);
  public final static CFAValue CFA_MAGENTA = new CFAValue(4);
  public final static CFAValue CFA_YELLOW = new CFAValue(5);
  public final static CFAValue CFA_WHITE = new CFAValue(6);

  public static final class CFAValue {

    int value;

    private CFAValue(int value) {
      this.value = value;
    }
  }

  public static ImageFileDirectory setCFAPattern(ImageFileDirectory ifd, int hor, int vert, CFAValue[][] pattern) throws IOException {
    // The blob is two big-endian shorts (hor, then vert) followed by one byte per cell.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(os);
    dos.writeShort(hor);
    dos.writeShort(vert);
    // Rows form the outer loop while pattern is indexed [x][y], so pattern must be at least hor by
    // vert. A 2 by 2 pattern yields 4 header bytes plus 4 cell bytes, 8 in total.
    for (int y = 0; y < vert; y++) {
      for (int x = 0; x < hor; x++) {
        dos.writeByte(pattern[x][y].value);
      }
    }
    dos.flush();
    byte[] bytes = os.toByteArray();
    IFDClone clone = TiffUtils.cloneDirectory(ifd);
    clone.addEntry(new IFDEntryClone(IFDEntryMeta.CFA_PATTERN, 7, bytes));
    return clone;
  }

  /// Helper methods
  static final int[] rationalToInts(Rational r) {
    // Numerator first, then denominator, so 1/250 becomes {1, 250}.
    return new int[]{r.numerator, r.denominator};
  }

  static final int[] rationalsToInts(Rational[] r) {
    // The output is twice the input's length, one pair per rational: {1/2, 3/4} becomes {1, 2, 3,
    // 4}, and an empty array gives an empty result.
    int[] ints = new int[r.length * 2];
    int j = 0;
    for (int i = 0; i < r.length; i++) {
      Rational rational = r[i];
      ints[j++] = rational.numerator;
      ints[j++] = rational.denominator;
    }
    return ints;
  }

  static final int[] srationalToInts(SRational r) {
    // Same numerator/denominator layout as rationalToInts, taking an SRational instead.
    return new int[]{r.numerator, r.denominator};
  }
}
