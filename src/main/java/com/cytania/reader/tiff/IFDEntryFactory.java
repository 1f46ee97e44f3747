/*
 * Builds TIFF, Exif and GPS directory entries as IFD_Entry objects, ready for a writer to place in
 * an image file directory. Each public method turns a typed argument (a wrapper's value field, a
 * Rational, a string or an array) into bytes through the private blob helpers. It then hands tag,
 * TIFF field type, count, the static bo and the blob to one shared IFD_EntryFactory. Because bo is
 * static and read on every call, setByteOrder must run before the entries are built, and a change
 * reaches every later caller. A few builders return several related entries and attach image data
 * blobs to the offset entry.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.Cytania;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.tiff.type.Altitude;
import com.cytania.reader.tiff.type.CFAValue;
import com.cytania.reader.tiff.type.CharacterCode;
import com.cytania.reader.tiff.type.ColorSpace;
import com.cytania.reader.tiff.type.Component;
import com.cytania.reader.tiff.type.Contrast;
import com.cytania.reader.tiff.type.CustomRendered;
import com.cytania.reader.tiff.type.Direction;
import com.cytania.reader.tiff.type.DistanceUnit;
import com.cytania.reader.tiff.type.ExposureMode;
import com.cytania.reader.tiff.type.ExposureProgram;
import com.cytania.reader.tiff.type.FileSource;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.FlashFiringStatus;
import com.cytania.reader.tiff.type.FlashReturnStatus;
import com.cytania.reader.tiff.type.GPSStatus;
import com.cytania.reader.tiff.type.GPSVersionID;
import com.cytania.reader.tiff.type.GainControl;
import com.cytania.reader.tiff.type.InteroperabilityIndex;
import com.cytania.reader.tiff.type.Latitude;
import com.cytania.reader.tiff.type.LightSource;
import com.cytania.reader.tiff.type.Longitude;
import com.cytania.reader.tiff.type.MeasureMode;
import com.cytania.reader.tiff.type.MeteringMode;
import com.cytania.reader.tiff.type.NewSubfileType;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.ResolutionUnit;
import com.cytania.reader.tiff.type.Saturation;
import com.cytania.reader.tiff.type.SceneCaptureType;
import com.cytania.reader.tiff.type.SceneType;
import com.cytania.reader.tiff.type.SensingMethod;
import com.cytania.reader.tiff.type.Sharpness;
import com.cytania.reader.tiff.type.SubjectDistanceRange;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.reader.tiff.type.WhiteBalance;
import com.cytania.reader.tiff.type.YCbCrPositioning;
import com.cytania.reader.tiff.type.YccSubsampling;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class is a factory and also a facade on IFD_EntryFactory
 */
public final class IFDEntryFactory implements IFDEntryTagNumbers, TiffConstants {

    /** Charset name used to encode page and document names. */
    private static final String STRING_ENCODING = decode("");
    /** Prefix of the message thrown for an unsupported byte order. */
    private static final String BYTE_ORDER_MESSAGE = decode("");

    /**
     * Shared order value passed to every createEntry call and used to choose the direct flag for
     * the blob helpers. Entries built before a setByteOrder call keep the order that was current
     * when they were made.
     */
    static int bo = mm;
    /**
     * The single delegate that all public methods use to build entries; this class only prepares
     * tag, type, count and bytes for it.
     */
    final static IFD_EntryFactory entryFactory = new IFD_EntryFactory();

    /**
     * Reverses the XOR scrambling applied to the string literals.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five key values picked by its position modulo 5, so
        // the output always has the input's length. For an empty input the loop body never runs.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 87;
                    break;
                case 1:
                    k = 24;
                    break;
                case 2:
                    k = 121;
                    break;
                case 3:
                    k = 42;
                    break;
                default:
                    k = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Returns the order value that newly created entries will carry.
     */
    public static int getByteOrder() {
        return bo;
    }

    /**
     * Accepts only the two values ii and mm; any other value leaves bo unchanged and throws, with
     * the rejected number appended to the message.
     */
    public static void setByteOrder(int bo) {
        switch (bo) {
            case ii:
            case mm:
                IFDEntryFactory.bo = bo;
                break;
            default:
                throw new IllegalArgumentException(BYTE_ORDER_MESSAGE + bo);
        }
    }

    /**
     * Each int takes four bytes, so for example a two-int rational becomes an eight-byte blob. The
     * direct flag comes from bo == mm at every call site and controls how Transformer orders the
     * bytes.
     */
    private static Blob.BaBlob blobFromInts(int v[], boolean direct) {
        byte res[] = new byte[v.length * 4];
        Transformer.intToByte(v, 0, v.length,
                res, 0,
                direct);
        return blobFromBytes(res);
    }

    /**
     * Writes one int into a four-byte array through Transformer and wraps it with no further
     * padding.
     */
    private static Blob.BaBlob blobFromInt(int v, boolean direct) {
        byte res[] = new byte[4];
        Transformer.intToByte(v, res, 0, direct);
        return blobFromBytes(res);
    }

    /**
     * The array is four bytes, the size of a TIFF entry value field, although a short needs only
     * two. Only what Transformer writes at offset 0 can be nonzero; the rest stays zero.
     */
    private static Blob.BaBlob blobFromShort(short v, boolean direct) {
        byte res[] = new byte[4];
        Transformer.shortToByte(v, res, 0, direct);
        return blobFromBytes(res);
    }

    /**
     * Two bytes per short; an array of one short yields two bytes, which blobFromBytes then pads
     * to four.
     */
    private static Blob.BaBlob blobFromShorts(short v[], boolean direct) {
        byte res[] = new byte[v.length * 2];
        Transformer.shortToByte(v, 0, v.length,
                res, 0,
                direct);
        return blobFromBytes(res);
    }

    /**
     * The width is cast to short and stored as a single SHORT value. Widths above 32767 wrap to
     * negative shorts in the cast.
     */
    public static IFD_Entry createWidth(int w) {
        return entryFactory.createEntry(TAG_IMAGE_WIDTH, TIFF_SHORT, 1, bo, blobFromShort((short) w, bo == mm));
    }

    /**
     * Same layout as createWidth, with the same short cast applied to the height.
     */
    public static IFD_Entry createHeight(int h) {
        return entryFactory.createEntry(TAG_IMAGE_LENGTH, TIFF_SHORT, 1, bo, blobFromShort((short) h, bo == mm));
    }

    /**
     * The count is the number of samples, one short per sample, so three 8-bit channels give count
     * 3 and six bytes.
     */
    public static IFD_Entry createBitsPerSample(short bits[]) {
        Blob.BaBlob blob = blobFromShorts(bits, bo == mm);
        return entryFactory.createEntry(TAG_BITS_PER_SAMPLE, TIFF_SHORT, bits.length, bo, blob);
    }

    public static IFD_Entry createSamplesPerPixel(short v) {
        return entryFactory.createEntry(TAG_SAMPLES_PER_PIXEL, TIFF_SHORT, 1, bo, blobFromShort(v, bo == mm));
    }

    /**
     * NewSubfileType is the only field here stored as a four-byte LONG taken straight from
     * type.value.
     */
    public static IFD_Entry createNewSubfileType(NewSubfileType type) {
        return entryFactory.createEntry(TAG_NEW_SUBFILE_TYPE, TIFF_LONG, 1, bo, blobFromInt(type.value, bo == mm));
    }

    /**
     * Stores two SHORT values, page first and total second, giving count 2 and exactly four bytes.
     */
    public static IFD_Entry createPageNumber(int page, int total) {
        short v[] = {(short) page, (short) total};

        return entryFactory.createEntry(TAG_PAGE_NUMBER, TIFF_SHORT, 2, bo, blobFromShorts(v, bo == mm));
    }

    /**
     * The count is one more than the encoded length, to cover the NUL terminator of a TIFF ASCII
     * field. The blob holds only the encoded bytes and is padded to four bytes when shorter.
     * STRING_ENCODING names the charset passed to getBytes.
     */
    public static IFD_Entry createPageName(String name) throws UnsupportedEncodingException {
        byte[] v = name.getBytes(STRING_ENCODING);
        return entryFactory.createEntry(TAG_PAGE_NAME, TIFF_STRING, v.length + 1, bo, blobFromBytes(v));
    }

    /**
     * Built the same way as createPageName, under the document name tag.
     */
    public static IFD_Entry createDocumentName(String name) throws UnsupportedEncodingException {
        byte[] v = name.getBytes(STRING_ENCODING);
        return entryFactory.createEntry(TAG_DOCUMENT_NAME, TIFF_STRING, v.length + 1, bo, blobFromBytes(v));
    }

    /**
     * The compression value is an int in the wrapper and is narrowed to short for the SHORT field.
     */
    public static IFD_Entry createCompression(Compression compression) {
        return entryFactory.createEntry(TAG_COMPRESSION, TIFF_SHORT, 1, bo, blobFromShort((short) compression.value, bo == mm));
    }

    public static IFD_Entry createPhotometricInterpretation(PhotometricInterpretation interpretation) {
        return entryFactory.createEntry(TAG_PHOTOMETRIC_INTERPRETATION, TIFF_SHORT, 1, bo, blobFromShort((short) interpretation.value, bo == mm));
    }

    public static IFD_Entry createOrientation(Orientation orientation) {
        return entryFactory.createEntry(TAG_ORIENTATION, TIFF_SHORT, 1, bo, blobFromShort(orientation.value, bo == mm));
    }

    public static IFD_Entry createPlanarConfiguration(PlanarConfiguration configuration) {
        return entryFactory.createEntry(TAG_PLANAR_CONFIGURATION, TIFF_SHORT, 1, bo, blobFromShort(configuration.value, bo == mm));
    }

    /**
     * The first value is always 2 and only the second comes from the argument. For example,
     * whc.value 1 gives the pair {2, 1}.
     */
    public static IFD_Entry createYCbCrSubSampling(YccSubsampling whc) {
        short[] v = new short[2];
        v[0] = 2;
        v[1] = whc.value;
        return entryFactory.createEntry(TAG_YCBCR_SUB_SAMPLING, TIFF_SHORT, v.length, bo, blobFromShorts(v, bo == mm));
    }

    public static IFD_Entry createYCbCrPositioning(YCbCrPositioning positioning) {
        return entryFactory.createEntry(TAG_YCBCR_POSITIONING, TIFF_SHORT, 1, bo, blobFromShort(positioning.value, bo == mm));
    }

    /**
     * A RATIONAL is one numerator/denominator pair, so the count is 1 even though two ints (eight
     * bytes) are written, numerator first.
     */
    public static IFD_Entry createXPosition(Rational xPosition) {
        int[] v = new int[2];
        v[0] = xPosition.numerator;
        v[1] = xPosition.denominator;
        Blob.BaBlob blob = blobFromInts(v, bo == mm);
        return entryFactory.createEntry(TAG_XPOSITION, TIFF_RATIONAL, 1, bo, blob);
    }

    /**
     * Same numerator-then-denominator layout as createXPosition.
     */
    public static IFD_Entry createYPosition(Rational yPosition) {
        int[] v = new int[2];
        v[0] = yPosition.numerator;
        v[1] = yPosition.denominator;
        Blob.BaBlob blob = blobFromInts(v, bo == mm);
        return entryFactory.createEntry(TAG_YPOSITION, TIFF_RATIONAL, 1, bo, blob);
    }

    /**
     * Same pair layout; the count stays 1 for one rational.
     */
    public static IFD_Entry createXResolution(Rational xResolution) {
        int[] v = new int[2];
        v[0] = xResolution.numerator;
        v[1] = xResolution.denominator;
        Blob.BaBlob blob = blobFromInts(v, bo == mm);
        return entryFactory.createEntry(TAG_XRESOLUTION, TIFF_RATIONAL, 1, bo, blob);
    }

    /**
     * Same pair layout as the X resolution, under the Y resolution tag.
     */
    public static IFD_Entry createYResolution(Rational yResolution) {
        int[] v = new int[2];
        v[0] = yResolution.numerator;
        v[1] = yResolution.denominator;
        Blob.BaBlob blob = blobFromInts(v, bo == mm);
        return entryFactory.createEntry(TAG_YRESOLUTION, TIFF_RATIONAL, 1, bo, blob);
    }

    /**
     * MetadataUtils.encodeXMP supplies the bytes, and the count is their length because each BYTE
     * counts as one.
     */
    public static IFD_Entry createXMP(String data) throws IOException {
        byte[] xmp = MetadataUtils.encodeXMP(data);
        return entryFactory.createEntry(TAG_XMP, TIFF_BYTE, xmp.length, bo, blobFromBytes(xmp));
    }

    public static IFD_Entry createResolutionUnit(ResolutionUnit resolutionUnit) {
        return entryFactory.createEntry(TAG_RESOLUTION_UNIT, TIFF_SHORT, 1, bo, blobFromShort(resolutionUnit.value, bo == mm));
    }

    /**
     * The short overload writes SHORT offsets, two bytes each; use the int overload when offsets
     * need LONG.
     */
    public static IFD_Entry createStripOffsets(short[] stripOffsets) {
        Blob.BaBlob blob = blobFromShorts(stripOffsets, bo == mm);
        return entryFactory.createEntry(TAG_STRIP_OFFSETS, TIFF_SHORT, stripOffsets.length, bo, blob);
    }

    /**
     * The int overload writes LONG offsets, four bytes each, with one value per strip.
     */
    public static IFD_Entry createStripOffsets(int[] stripOffsets) {
        Blob.BaBlob blob = blobFromInts(stripOffsets, bo == mm);
        return entryFactory.createEntry(TAG_STRIP_OFFSETS, TIFF_LONG, stripOffsets.length, bo, blob);
    }

    /**
     * Chooses SHORT storage; the int overload below stores the same tag as LONG.
     */
    public static IFD_Entry createRowsPerStrip(short rowsPerStrip) {
        return entryFactory.createEntry(TAG_ROWS_PER_STRIP, TIFF_SHORT, 1, bo, blobFromShort(rowsPerStrip, bo == mm));
    }

    public static IFD_Entry createRowsPerStrip(int rowsPerStrip) {
        return entryFactory.createEntry(TAG_ROWS_PER_STRIP, TIFF_LONG, 1, bo, blobFromInt(rowsPerStrip, bo == mm));
    }

    /**
     * Two overloads again pick SHORT or LONG by argument type, one value per strip.
     */
    public static IFD_Entry createStripByteCounts(short[] stripByteCounts) {
        return entryFactory.createEntry(TAG_STRIP_BYTE_COUNTS, TIFF_SHORT, stripByteCounts.length, bo, blobFromShorts(stripByteCounts, bo == mm));
    }

    public static IFD_Entry createStripByteCounts(int[] stripByteCounts) {
        return entryFactory.createEntry(TAG_STRIP_BYTE_COUNTS, TIFF_LONG, stripByteCounts.length, bo, blobFromInts(stripByteCounts, bo == mm));
    }

    /**
     * The image is JPEG-encoded into memory and the drained bytes become the data blob. The
     * argument 10 is passed to saveAsJpeg unchanged. IO failures during encoding are not declared
     * here.
     */
    public static IFD_Entry[] createJPEGInterchangeFormat(Image image) {
        ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt();
        Cytania.saveAsJpeg(image, null, 10, new IOParameterBlock().setDestination(baos));
        Blob offsetsBlob = blobFromBytes(baos.drain());
        return createJPEGInterchangeFormat(offsetsBlob);
    }

    /**
     * Builds a DCTImage from the int pixel array and its dimensions, then writes it to memory with
     * JpegWriter. This overload declares IOException from the write.
     */
    public static IFD_Entry[] createJPEGInterchangeFormat(int data[], int w, int h) throws IOException {
        DCTImage dctImage = DCT_Utils.createImage(data, w, h, 0, w, 5);
        ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt();
        JpegWriter.saveImage(new IOParameterBlock().setDestination(baos), dctImage, w, h);
        Blob offsetsBlob = blobFromBytes(baos.drain());
        return createJPEGInterchangeFormat(offsetsBlob);
    }

    /**
     * Despite its name, the blob holds the JPEG data itself, not offsets. The two entries are
     * returned in a fixed order: the data-carrying entry first, then the length entry.
     */
    public static IFD_Entry[] createJPEGInterchangeFormat(Blob offsetsBlob) {
        IFD_Entry offsetsEntry = entryFactory.createEntry(TAG_JPEG_INTERCHANGE_FORMAT, TIFF_LONG, 1, bo, offsetsBlob);
        IFD_Entry sizeEntry = entryFactory.createEntry(TAG_JPEG_INTERCHANGE_FORMAT_LENGTH, TIFF_LONG, 1, bo,
                blobFromInt(0, bo == mm));      //length is 0 because it can not be known here
        return new IFD_Entry[]{offsetsEntry, sizeEntry};
    }

    /**
     * Stored as UNDEFINED bytes, so the count is exactly the byte array length.
     */
    public static IFD_Entry createJPEGTables(byte[] bytes) {
        return entryFactory.createEntry(TAG_JPEG_TABLES, TIFF_UNDEFINED, bytes.length, bo, blobFromBytes(bytes));
    }

    /**
     * Returns rows per strip, planar configuration, offsets and byte counts of strips.
     */
    public static IFD_Entry[] createStrips(Blob blobs[], int rowsPerStrip) {
        // With no blobs the count is 0, so both LONG arrays are empty; blobFromBytes still pads
        // them to four zero bytes.
        int count = blobs.length;
        // Both arrays stay zero-filled; this method puts no real offsets or byte counts into them.
        int[] offsets = new int[count], sizes = new int[count];

        IFD_Entry offsetsEntry = entryFactory.createEntry(TAG_STRIP_OFFSETS, TIFF_LONG, offsets.length, bo, blobFromInts(offsets, bo == mm));
        IFD_Entry sizesEntry = entryFactory.createEntry(TAG_STRIP_BYTE_COUNTS, TIFF_LONG, sizes.length, bo, blobFromInts(sizes, bo == mm));
        IFD_Entry rowsPerStripEntry = entryFactory.createEntry(TAG_ROWS_PER_STRIP, TIFF_LONG, 1, bo, blobFromInt(rowsPerStrip, bo == mm));
        // Planar configuration is always chunky here; there is no parameter to change it.
        IFD_Entry confEntry = entryFactory.createEntry(TAG_PLANAR_CONFIGURATION, TIFF_SHORT, 1, bo, blobFromShort(PlanarConfiguration.PC_FORMAT_CHUNKY.value, bo == mm));
        // Strip blobs are attached to the offsets entry in array order, so strip i is the i-th
        // attached blob.
        for (int i = 0; i < count; i++) {
            offsetsEntry.attachBlob(blobs[i]);
        }
        return new IFD_Entry[]{rowsPerStripEntry, confEntry, offsetsEntry, sizesEntry};
    }

    /**
     * Returns planar configuration, tile size, offsets and byte counts of tiles.
     */
    public static IFD_Entry[] createTiles(Blob blobs[][], int tileWidth, int tileHeight) {
        // Tiles are flattened with the outer index first. For a 2 by 3 array the order is [0][0],
        // [0][1], [0][2], [1][0], [1][1], [1][2], which gives count 6. Inner arrays may differ in
        // length.
        ArrayList list = new ArrayList();
        for (int i = 0; i < blobs.length; i++) {
            for (int j = 0; j < blobs[i].length; j++) {
                list.add(blobs[i][j]);
            }
        }

        int count = list.size();
        // As in createStrips, offsets and sizes are zero-filled placeholders of one LONG per tile.
        int[] offsets = new int[count], sizes = new int[count];

        IFD_Entry offsetsEntry = entryFactory.createEntry(TAG_TILE_OFFSETS, TIFF_LONG, offsets.length, bo, blobFromInts(offsets, bo == mm));
        IFD_Entry sizesEntry = entryFactory.createEntry(TAG_TILE_BYTE_COUNTS, TIFF_LONG, sizes.length, bo, blobFromInts(sizes, bo == mm));
        // Note the returned order puts tile length (height) before tile width.
        IFD_Entry tileHeightEntry = entryFactory.createEntry(TAG_TILE_LENGTH, TIFF_LONG, 1, bo, blobFromInt(tileHeight, bo == mm));
        IFD_Entry tileWidthEntry = entryFactory.createEntry(TAG_TILE_WIDTH, TIFF_LONG, 1, bo, blobFromInt(tileWidth, bo == mm));
        IFD_Entry confEntry = entryFactory.createEntry(TAG_PLANAR_CONFIGURATION, TIFF_SHORT, 1, bo, blobFromShort(PlanarConfiguration.PC_FORMAT_CHUNKY.value, bo == mm));
        // Each flattened tile blob is attached to the offsets entry in the flattened order.
        for (int i = 0; i < count; i++) {
            offsetsEntry.attachBlob((Blob) list.get(i));
        }
        return new IFD_Entry[]{confEntry, tileHeightEntry, tileWidthEntry, offsetsEntry, sizesEntry};
    }

    /**
     * Requires exactly 768 shorts, three tables of 256, and any other length throws. The count is
     * the number of shorts.
     */
    public static IFD_Entry createTransferFunction(short t[]) {
        if (t.length != 256 * 3) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_TRANSFER_FUNCTION, TIFF_SHORT, t.length, bo, blobFromShorts(t, bo == mm));
    }

    /**
     * Exactly two rationals are required, flattened by hand into four ints as numerator,
     * denominator, numerator, denominator. The count is 2.
     */
    public static IFD_Entry createWhitePoint(Rational t[]) {
        if (t.length != 2) {
            throw new IllegalArgumentException();
        }
        int[] v = new int[]{t[0].numerator, t[0].denominator, t[1].numerator, t[1].denominator};
        return entryFactory.createEntry(TAG_WHITE_POINT, TIFF_RATIONAL, 2, bo, blobFromInts(v, bo == mm));
    }

    /**
     * Requires six rationals. The count is the number of rationals, while flattenToInts supplies
     * the ints written.
     */
    public static IFD_Entry createPrimaryChromaticities(Rational t[]) {
        if (t.length != 6) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_PRIMARY_CHROMATICITIES, TIFF_RATIONAL, t.length, bo, blobFromInts(Rational.flattenToInts(t), bo == mm));
    }

    /**
     * Requires three rationals, with the count equal to that number.
     */
    public static IFD_Entry createYCbCrCoefficients(Rational t[]) {
        if (t.length != 3) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_YCBCR_COEFFICIENTS, TIFF_RATIONAL, t.length, bo, blobFromInts(Rational.flattenToInts(t), bo == mm));
    }

    /**
     * Requires six rationals, flattened the same way as the primary chromaticities.
     */
    public static IFD_Entry createReferenceBlackWhite(Rational t[]) {
        if (t.length != 6) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_REFERENCE_BLACK_WHITE, TIFF_RATIONAL, t.length, bo, blobFromInts(Rational.flattenToInts(t), bo == mm));
    }

    /**
     * The check counts chars, not bytes, and the count is fixed at 20. getBytes uses the platform
     * default charset, so non-ASCII characters can make the blob longer than the count says.
     */
    public static IFD_Entry createDateTime(String dateTime) {
        if (dateTime.length() != 20) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_DATE_TIME, TIFF_STRING, 20, bo, blobFromBytes(dateTime.getBytes()));
    }

    /**
     * The count adds one for the NUL terminator, while the blob holds only the default-charset
     * bytes.
     */
    public static IFD_Entry createImageDescription(String description) {
        byte[] bb = description.getBytes();
        return entryFactory.createEntry(TAG_IMAGE_DESCRIPTION, TIFF_STRING, bb.length + 1, bo, blobFromBytes(bb));
    }

    /**
     * Same terminator rule as createImageDescription.
     */
    public static IFD_Entry createMake(String v) {
        byte[] bb = v.getBytes();
        return entryFactory.createEntry(TAG_MAKE, TIFF_STRING, bb.length + 1, bo, blobFromBytes(bb));
    }

    /**
     * Same terminator rule as createImageDescription, under the model tag.
     */
    public static IFD_Entry createModel(String v) {
        byte[] bb = v.getBytes();
        return entryFactory.createEntry(TAG_MODEL, TIFF_STRING, bb.length + 1, bo, blobFromBytes(bb));
    }

    /**
     * Same terminator rule, under the software tag.
     */
    public static IFD_Entry createSoftware(String software) {
        byte[] bb = software.getBytes();
        return entryFactory.createEntry(TAG_SOFTWARE, TIFF_STRING, bb.length + 1, bo, blobFromBytes(bb));
    }

    /**
     * Same terminator rule, under the artist tag.
     */
    public static IFD_Entry createArtist(String artist) {
        byte[] bb = artist.getBytes();
        return entryFactory.createEntry(TAG_ARTIST, TIFF_STRING, bb.length + 1, bo, blobFromBytes(bb));
    }

    /**
     * The two parts are joined without adding any terminator, so callers supply their own NULs.
     * The count is the exact total byte length.
     */
    public static IFD_Entry createCopyright(String photographerCopyright, String editorCopyright) {
        byte photographerBytes[];
        if (photographerCopyright != null) {
            photographerBytes = photographerCopyright.getBytes();
        } else {
            // A null photographer part becomes a space followed by NUL, holding the first position
            // for an editor part that follows.
            photographerBytes = new byte[]{' ', 0};
        }
        byte editorBytes[];
        if (editorCopyright != null) {
            editorBytes = editorCopyright.getBytes();
        } else {
            // A null editor part adds nothing. For example, null and "Ed" give the bytes ' ', 0,
            // 'E', 'd' with count 4.
            editorBytes = new byte[]{};
        }
        byte[] bb = new byte[photographerBytes.length + editorBytes.length];
        System.arraycopy(photographerBytes, 0, bb, 0, photographerBytes.length);
        if (editorBytes.length > 0) {
            System.arraycopy(editorBytes, 0, bb, photographerBytes.length, editorBytes.length);
        }
        return entryFactory.createEntry(TAG_COPYRIGHT, TIFF_STRING, bb.length, bo, blobFromBytes(bb));
    }

    /**
     * Exactly four characters are required, stored as UNDEFINED bytes with count 4.
     */
    public static IFD_Entry createExifVersion(String v) {
        if (v.length() != 4) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_EXIFVERSION, TIFF_UNDEFINED, 4, bo, blobFromBytes(v.getBytes()));
    }

    public static IFD_Entry createFlashPixVersion(String v) {
        if (v.length() != 4) {
            throw new IllegalArgumentException();
        }
        // Unlike createExifVersion, the count here is the encoded byte length rather than a fixed
        // 4.
        byte[] bb = v.getBytes();
        return entryFactory.createEntry(TAG_FLASHPIXVERSION, TIFF_UNDEFINED, bb.length, bo, blobFromBytes(bb));
    }

    public static IFD_Entry createColorSpace(ColorSpace colorSpace) {
        return entryFactory.createEntry(TAG_COLORSPACE, TIFF_SHORT, 1, bo, blobFromShort(colorSpace.value, bo == mm));
    }

    /**
     * The int overload stores LONG and the short overload stores SHORT, under the same tag.
     */
    public static IFD_Entry createPixelXDimension(int v) {
        return entryFactory.createEntry(TAG_PIXEL_X_DIMENSION, TIFF_LONG, 1, bo, blobFromInt(v, bo == mm));
    }

    public static IFD_Entry createPixelXDimension(short v) {
        return entryFactory.createEntry(TAG_PIXEL_X_DIMENSION, TIFF_SHORT, 1, bo, blobFromShort(v, bo == mm));
    }

    /**
     * Same LONG/SHORT overload pair as the X dimension.
     */
    public static IFD_Entry createPixelYDimension(int v) {
        return entryFactory.createEntry(TAG_PIXEL_Y_DIMENSION, TIFF_LONG, 1, bo, blobFromInt(v, bo == mm));
    }

    public static IFD_Entry createPixelYDimension(short v) {
        return entryFactory.createEntry(TAG_PIXEL_Y_DIMENSION, TIFF_SHORT, 1, bo, blobFromShort(v, bo == mm));
    }

    /**
     * A null array or one whose length is not exactly 4 throws before any bytes are built.
     */
    public static IFD_Entry createComponentsConfiguration(Component[] comps) {
        if (comps == null || comps.length != 4) {
            throw new IllegalArgumentException();
        }
        byte bytes[] = new byte[4];
        for (int i = 0; i < bytes.length; i++) {
            // Each component contributes its one byte value, in array order.
            bytes[i] = comps[i].value;
        }
        return entryFactory.createEntry(TAG_COMPONENT_SCONFIGURATION, TIFF_UNDEFINED, 4, bo, blobFromBytes(bytes));
    }

    /**
     * Rational.toIntPair supplies the two ints of one rational, so the count is 1.
     */
    public static IFD_Entry createCompressedBitsPerPixel(Rational ratio) {
        return entryFactory.createEntry(TAG_COMPRESSED_BITS_PER_PIXEL, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(ratio), bo == mm));
    }

    /**
     * The bytes are stored as they are, as UNDEFINED, with count equal to data.length.
     */
    public static IFD_Entry createMakerNote(byte[] data) {
        return entryFactory.createEntry(TAG_MAKERNOTE, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    /**
     * Arrays shorter than four bytes are copied into a zero-filled four-byte array, so the blob
     * always covers a full entry value field. For example, {'N', 0} becomes {'N', 0, 0, 0}.
     * Callers pass the real count separately, so the padding is not counted. Arrays of four or
     * more bytes are wrapped as they are.
     */
    private static Blob.BaBlob blobFromBytes(byte[] bytes) {
        if (bytes.length < 4) {
            byte[] b = new byte[4];
            for (int i = 0; i < bytes.length; i++) {
                b[i] = bytes[i];
            }
            bytes = b;
        }
        return new Blob.BaBlob(bytes);
    }

    public static IFD_Entry createUserComment(CharacterCode code, byte[] data) {
        // The first eight bytes hold the character code and the data follows. Five data bytes
        // therefore make a 13-byte value with count 13.
        byte[] bytes = new byte[data.length + 8];
        // Copies exactly eight bytes, so code.getCode() must return at least eight or arraycopy
        // throws.
        System.arraycopy(code.getCode(), 0, bytes, 0, 8);
        System.arraycopy(data, 0, bytes, 8, data.length);
        return entryFactory.createEntry(IFDEntryMeta.USER_COMMENT.tag, TIFF_UNDEFINED, bytes.length, bo, blobFromBytes(bytes));
    }

    public static IFD_Entry createRelatedSoundFile(String name) {
        // Exactly 13 characters are required and the count is fixed at 13.
        if (name.length() != 13) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_RELATEDSOUNDFILE, TIFF_STRING, 13, bo, blobFromBytes(name.getBytes()));
    }

    /**
     * Same 20-character rule and fixed count as createDateTime.
     */
    public static IFD_Entry createDateTimeOriginal(String dateTime) {
        if (dateTime.length() != 20) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_DATE_TIME_ORIGINAL, TIFF_STRING, 20, bo, blobFromBytes(dateTime.getBytes()));
    }

    /**
     * Same 20-character rule and fixed count as createDateTime.
     */
    public static IFD_Entry createDateTimeDigitized(String dateTime) {
        if (dateTime.length() != 20) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(TAG_DATE_TIME_DIGITIZED, TIFF_STRING, 20, bo, blobFromBytes(dateTime.getBytes()));
    }

    /**
     * The count is the byte length with no terminator added, unlike createImageDescription.
     */
    public static IFD_Entry createSubsecTime(String str) {
        byte[] bb = str.getBytes();
        return entryFactory.createEntry(TAG_SUBSECTIME, TIFF_STRING, bb.length, bo, blobFromBytes(bb));
    }

    /**
     * Same counting as createSubsecTime.
     */
    public static IFD_Entry createSubsecTimeOriginal(String str) {
        byte[] bb = str.getBytes();
        return entryFactory.createEntry(TAG_SUBSECTIMEORIGINAL, TIFF_STRING, bb.length, bo, blobFromBytes(bb));
    }

    /**
     * Same counting as createSubsecTime.
     */
    public static IFD_Entry createSubsecTimeDigitized(String str) {
        byte[] bb = str.getBytes();
        return entryFactory.createEntry(TAG_SUBSECTIMEDIGITIZED, TIFF_STRING, bb.length, bo, blobFromBytes(bb));
    }

    /**
     * One rational as a numerator/denominator pair, with count 1.
     */
    public static IFD_Entry createExposureTime(Rational value) {
        return entryFactory.createEntry(TAG_EXPOSURE_TIME, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(value), bo == mm));
    }

    /**
     * The type is SRATIONAL while the pair comes from SRational.toIntPair, although the parameter
     * is declared as a Rational.
     */
    public static IFD_Entry createShutterSpeedValue(Rational apex) {
        return entryFactory.createEntry(TAG_SHUTTER_SPEED_VALUE, TIFF_SRATIONAL, 1, bo, blobFromInts(SRational.toIntPair(apex), bo == mm));
    }

    public static IFD_Entry createApertureValue(Rational apex) {
        return entryFactory.createEntry(TAG_APERTURE_VALUE, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(apex), bo == mm));
    }

    /**
     * Stored as SRATIONAL, with the pair taken from Rational.toIntPair.
     */
    public static IFD_Entry createBrightnessValue(Rational apex) {
        return entryFactory.createEntry(TAG_BRIGHTNETSS_VALUE, TIFF_SRATIONAL, 1, bo, blobFromInts(Rational.toIntPair(apex), bo == mm));
    }

    /**
     * Stored as SRATIONAL like the brightness value.
     */
    public static IFD_Entry createExposureBiasValue(Rational apex) {
        return entryFactory.createEntry(TAG_EXPOSURE_BIAS_VALUE, TIFF_SRATIONAL, 1, bo, blobFromInts(Rational.toIntPair(apex), bo == mm));
    }

    public static IFD_Entry createMaxApertureValue(Rational apex) {
        return entryFactory.createEntry(TAG_MAX_APERTURE_VALUE, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(apex), bo == mm));
    }

    /**
     * One rational, count 1, under the subject distance tag.
     */
    public static IFD_Entry createSubjectDistance(Rational meters) {
        return entryFactory.createEntry(TAG_SUBJECT_DISTANCE, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(meters), bo == mm));
    }

    public static IFD_Entry createMeteringMode(MeteringMode meteringMode) {
        return entryFactory.createEntry(TAG_METERING_MODE, TIFF_SHORT, 1, bo, blobFromShort(meteringMode.value, bo == mm));
    }

    public static IFD_Entry createLightSource(LightSource lightSource) {
        return entryFactory.createEntry(TIFF_TAG_LIGHT_SOURCE, TIFF_SHORT, 1, bo, blobFromShort(lightSource.value, bo == mm));
    }

    /**
     * Firing and return status bits are ORed into one value and then cast to short. This works
     * because each wrapper holds its own bits.
     */
    public static IFD_Entry createFlash(FlashFiringStatus firingStatus, FlashReturnStatus returnStatus) {
        int flash = firingStatus.status | returnStatus.status;
        return entryFactory.createEntry(TAG_TIFF_FLASH, TIFF_SHORT, 1, bo, blobFromShort((short) flash, bo == mm));
    }

    public static IFD_Entry createFocalLength(Rational fl) {
        return entryFactory.createEntry(TAG_FOCAL_LENGTH, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(fl), bo == mm));
    }

    public static IFD_Entry createFNumber(Rational starNumber) {
        return entryFactory.createEntry(TAG_F_NUMBER, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(starNumber), bo == mm));
    }

    public static IFD_Entry createExposureProgram(ExposureProgram exposureProgram) {
        return entryFactory.createEntry(TAG_EXPOSURE_PROGRAM, TIFF_SHORT, 1, bo, blobFromShort(exposureProgram.value, bo == mm));
    }

    /**
     * Uses the numeric tag 34852 directly and always passes count 1, whatever the string length.
     */
    public static IFD_Entry createSpectralSensitivity(String data) {
        return entryFactory.createEntry(34852, TIFF_STRING, 1, bo, blobFromBytes(data.getBytes()));
    }

    /**
     * One SHORT per rating, using the numeric tag 34855 directly.
     */
    public static IFD_Entry createISOSpeedRatings(short[] data) {
        return entryFactory.createEntry(34855, TIFF_SHORT, data.length, bo, blobFromShorts(data, bo == mm));
    }

    /**
     * DataOutputStream always writes high byte first, so this blob's internal layout does not
     * follow bo. The layout is columns and rows as two-byte values, then each column name, then
     * the values.
     */
    public static IFD_Entry createOECF(int columns, int rows, String[] valueNames, SRational[][] valuesMatrix) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(columns);
        dos.writeShort(rows);
        for (int colIdx = 0; colIdx < columns; colIdx++) {
            byte[] vn = valueNames[colIdx].getBytes();
            dos.write(vn);
            // Adds a NUL only when the name does not already end in one. An empty name has no last
            // byte and throws ArrayIndexOutOfBoundsException.
            if (vn[vn.length-1] != 0) {
                dos.write(0);
            }
        }
        // Values go out row by row while the matrix is indexed [column][row]. With 2 columns and 1
        // row the order is [0][0], then [1][0]. Each value is two four-byte ints.
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            for (int colIdx = 0; colIdx < columns; colIdx++) {
                SRational v = valuesMatrix[colIdx][rowIdx];
                dos.writeInt(v.numerator);
                dos.writeInt(v.denominator);
            }
        }
        dos.flush();
        byte[] data = baos.toByteArray();
        return entryFactory.createEntry(IFDEntryMeta.OECF.tag, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createFlashEnergy(Rational energy) {
        return entryFactory.createEntry(IFDEntryMeta.FLASH_ENERGY.tag, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(energy), bo == mm));
    }

    /**
     * Same byte layout as createOECF, including the NUL rule for column names and the
     * [column][row] indexing, stored under the numeric tag 41484.
     */
    public static IFD_Entry createSpatialFrequencyResponse(int columns, int rows, String[] valueNames, SRational[][] valuesMatrix) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(columns);
        dos.writeShort(rows);
        for (int colIdx = 0; colIdx < columns; colIdx++) {
            byte[] vn = valueNames[colIdx].getBytes();
            dos.write(vn);
            if (vn[vn.length-1] != 0) {
                dos.write(0);
            }
        }
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            for (int colIdx = 0; colIdx < columns; colIdx++) {
                SRational v = valuesMatrix[colIdx][rowIdx];
                dos.writeInt(v.numerator);
                dos.writeInt(v.denominator);
            }
        }
        dos.flush();
        byte[] data = baos.toByteArray();
        return entryFactory.createEntry(41484, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    /**
     * The focal plane entries use numeric tags 41486, 41487 and 41488 directly.
     */
    public static IFD_Entry createFocalPlaneXResolution(Rational frXres) {
        return entryFactory.createEntry(41486, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(frXres), bo == mm));
    }

    public static IFD_Entry createFocalPlaneYResolution(Rational frYres) {
        return entryFactory.createEntry(41487, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(frYres), bo == mm));
    }

    public static IFD_Entry createFocalPlaneResolutionUnit(ResolutionUnit focalPlaneResolutionUnit) {
        return entryFactory.createEntry(41488, TIFF_SHORT, 1, bo, blobFromShort(focalPlaneResolutionUnit.value, bo == mm));
    }

    /**
     * Both coordinates are cast to short, so values above 32767 wrap. The result is two SHORT
     * values, x first.
     */
    public static IFD_Entry createSubjectLocation(int x, int y) {
        short[] xy = new short[]{(short) x, (short) y};
        return entryFactory.createEntry(IFDEntryMeta.SUBJECT_LOCATION.tag, TIFF_SHORT, 2, bo, blobFromShorts(xy, bo == mm));
    }

    /**
     * One SHORT per element; the array length sets the count.
     */
    public static IFD_Entry createSubjectArea(short[] subjectArea) {
        return entryFactory.createEntry(TAG_SUBJECT_AREA, TIFF_SHORT, subjectArea.length, bo, blobFromShorts(subjectArea, bo == mm));
    }

    public static IFD_Entry createExposureIndex(Rational exposureIndex) {
        return entryFactory.createEntry(41493, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(exposureIndex), bo == mm));
    }

    public static IFD_Entry createSensingMethod(SensingMethod sensingMethod) {
        return entryFactory.createEntry(41495, TIFF_SHORT, 1, bo, blobFromShort(sensingMethod.value, bo == mm));
    }

    /**
     * A single byte, padded to four by blobFromBytes while the count stays 1.
     */
    public static IFD_Entry createFileSource(FileSource fileSource) {
        byte[] data = new byte[1];
        data[0] = fileSource.value;
        return entryFactory.createEntry(41728, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    /**
     * Same single-byte layout as createFileSource, under tag 41729.
     */
    public static IFD_Entry createSceneType(SceneType sceneType) {
        byte[] data = new byte[1];
        data[0] = sceneType.value;
        return entryFactory.createEntry(41729, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    /**
     * The count is the number of shorts in the map as given; no length check is made.
     */
    public static IFD_Entry createColorMap(short[] cm) {
        return entryFactory.createEntry(TAG_COLOR_MAP, TIFF_SHORT, cm.length, bo, blobFromShorts(cm, bo == mm));
    }

    public static IFD_Entry createFillOrder(FillOrder fillOrder) {
        return entryFactory.createEntry(TAG_FILL_ORDER, TIFF_SHORT, 1, bo, blobFromShort(fillOrder.value, bo == mm));
    }

    /**
     * The T4 and T6 options are stored as four-byte LONG values.
     */
    public static IFD_Entry createT4Options(T4Options options) {
        return entryFactory.createEntry(TAG_T4_OPTIONS, TIFF_LONG, 1, bo, blobFromInt(options.value, bo == mm));
    }

    public static IFD_Entry createT6Options(T6Options options) {
        return entryFactory.createEntry(TAG_T6_OPTIONS, TIFF_LONG, 1, bo, blobFromInt(options.value, bo == mm));
    }

    /**
     * A single extra sample value, narrowed from int to short.
     */
    public static IFD_Entry createExtraSamples(int v) {
        return entryFactory.createEntry(TAG_EXTRA_SAMPLES, TIFF_SHORT, 1, bo, blobFromShort((short) v, bo == mm));
    }

    /**
     * The count is the character count, not the encoded byte length, and no terminator is added.
     */
    public static IFD_Entry createInteroperabilityVersion(String version) {
        return entryFactory.createEntry(IFDEntryMeta.INTEROP_VERSION.tag, TIFF_UNDEFINED, version.length(), bo, blobFromBytes(version.getBytes()));
    }

    public static IFD_Entry createInteroperabilityIndex(InteroperabilityIndex index) {
        byte[] bytes = index.type.getBytes();
        // Appends a NUL when the encoded type lacks one. An empty type string has no last byte and
        // throws here.
        if (bytes[bytes.length-1] != 0) {
            byte[] data = new byte[bytes.length + 1];
            // Only the original bytes are copied, so the extra last byte keeps its zero.
            for (int i = 0; i < bytes.length; i++) {
                data[i] = bytes[i];
            }
            bytes = data;
        }
        return entryFactory.createEntry(IFDEntryMeta.INTEROP_INDEX.tag, TIFF_STRING, bytes.length, bo, blobFromBytes(bytes));
    }

    /**
     * Writes width and height as two-byte values, then one byte per cell. The outer loop is x and
     * cells are read as cfaPattern[y][x], so bytes go out column by column. For 2 by 2 the order
     * is [0][0], [1][0], [0][1], [1][1].
     */
    public static IFD_Entry createCFAPattern(int width, int height, CFAValue[][] cfaPattern) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeShort(width);
        dos.writeShort(height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int v = cfaPattern[y][x].value;
                dos.writeByte(v);
            }
        }
        dos.flush();
        byte[] data = baos.toByteArray();
        return entryFactory.createEntry(IFDEntryMeta.CFA_PATTERN.tag, TIFF_UNDEFINED, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createCustomRendered(CustomRendered customRendered) {
        return entryFactory.createEntry(IFDEntryMeta.CUSTOM_RENDERED.tag, TIFF_SHORT, 1, bo, blobFromShort(customRendered.value, bo == mm));
    }

    public static IFD_Entry createExposureMode(ExposureMode exposureMode) {
        return entryFactory.createEntry(IFDEntryMeta.EXPOSURE_MODE.tag, TIFF_SHORT, 1, bo, blobFromShort(exposureMode.value, bo == mm));
    }

    public static IFD_Entry createWhiteBalance(WhiteBalance whiteBalance) {
        return entryFactory.createEntry(IFDEntryMeta.WHITE_BALANCE.tag, TIFF_SHORT, 1, bo, blobFromShort(whiteBalance.value, bo == mm));
    }

    public static IFD_Entry createDigitalZoomRatio(Rational value) {
        return entryFactory.createEntry(IFDEntryMeta.DIGITAL_ZOOM_RATIO.tag, TIFF_RATIONAL, 1, bo, blobFromInts(Rational.toIntPair(value), bo == mm));
    }

    public static IFD_Entry createFocalLengthIn35mmFilm(short focalLength) {
        return entryFactory.createEntry(IFDEntryMeta.FOCAL_LENGTH_IN_35_MM_FILM.tag, TIFF_SHORT, 1, bo, blobFromShort(focalLength, bo == mm));
    }

    public static IFD_Entry createSceneCaptureType(SceneCaptureType sceneCaptureType) {
        return entryFactory.createEntry(IFDEntryMeta.SCENE_CAPTURE_TYPE.tag, TIFF_SHORT, 1, bo, blobFromShort(sceneCaptureType.value, bo == mm));
    }

    public static IFD_Entry createGainControl(GainControl gainControl) {
        return entryFactory.createEntry(IFDEntryMeta.GAIN_CONTROL.tag, TIFF_SHORT, 1, bo, blobFromShort(gainControl.value, bo == mm));
    }

    public static IFD_Entry createContrast(Contrast contrast) {
        return entryFactory.createEntry(IFDEntryMeta.CONTRAST.tag, TIFF_SHORT, 1, bo, blobFromShort(contrast.value, bo == mm));
    }

    public static IFD_Entry createSaturation(Saturation saturation) {
        return entryFactory.createEntry(IFDEntryMeta.SATURATION.tag, TIFF_SHORT, 1, bo, blobFromShort(saturation.value, bo == mm));
    }

    public static IFD_Entry createSharpness(Sharpness sharpness) {
        return entryFactory.createEntry(IFDEntryMeta.SHARPNESS.tag, TIFF_SHORT, 1, bo, blobFromShort(sharpness.value, bo == mm));
    }

    /**
     * UNDEFINED bytes with no terminator; the count is the encoded length.
     */
    public static IFD_Entry createDeviceSettingDescription(String description) {
        byte[] bytes = description.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.DEVICE_SETTINGS_DESCRIPTION.tag, TIFF_UNDEFINED, bytes.length, bo, blobFromBytes(bytes));
    }

    public static IFD_Entry createSubjectDistanceRange(SubjectDistanceRange range) {
        return entryFactory.createEntry(IFDEntryMeta.SUBJECT_DISTANCE_RANGE.tag, TIFF_SHORT, 1, bo, blobFromShort(range.value, bo == mm));
    }

    /**
     * Exactly 33 bytes are required, 32 characters plus a terminator, and the caller supplies that
     * last byte.
     */
    public static IFD_Entry createImageUniqueID(byte[] bytes) {
        if (bytes.length != 32 + 1) {
            throw new IllegalArgumentException();
        }
        return entryFactory.createEntry(IFDEntryMeta.IMAGE_UNIQUE_ID.tag, TIFF_STRING, bytes.length, bo, blobFromBytes(bytes));
    }

    public static IFD_Entry createGPSVersionID(GPSVersionID versionID) {
        // GPSVersionID supplies the bytes, and the count is their length.
        byte[] data = versionID.getVersionData();
        return entryFactory.createEntry(IFDEntryMeta.GPS_VERSION_ID.tag, TIFF_BYTE, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSLatitudeRef(Latitude latitude) {
        // A one-character reference followed by NUL, so the count is 2 and the blob is padded to
        // four bytes.
        byte[] data = new byte[2];
        data[0] = latitude.value;
        return entryFactory.createEntry(IFDEntryMeta.GPSLatitudeRef.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    /**
     * Three rationals in the order degrees, minutes, seconds, with count 3.
     */
    public static IFD_Entry createGPSLatitude(Rational degrees, Rational minutes, Rational seconds) {
        Rational ar[] = new Rational[]{degrees, minutes, seconds};
        return entryFactory.createEntry(IFDEntryMeta.GPS_LATITUDE.tag, TIFF_RATIONAL, ar.length, bo, blobFromInts(Rational.flattenToInts(ar), bo == mm));
    }

    /**
     * Same two-byte reference layout as the latitude reference.
     */
    public static IFD_Entry createGPSLongitudeRef(Longitude longitude) {
        byte[] data = new byte[2];
        data[0] = longitude.value;
        return entryFactory.createEntry(IFDEntryMeta.GPSLongitudeRef.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    /**
     * Same three-rational layout as createGPSLatitude.
     */
    public static IFD_Entry createGPSLongitude(Rational degrees, Rational minutes, Rational seconds) {
        Rational[] ar = new Rational[]{degrees, minutes, seconds};
        return entryFactory.createEntry(IFDEntryMeta.GPS_LONGITUDE.tag, TIFF_RATIONAL, ar.length, bo, blobFromInts(Rational.flattenToInts(ar), bo == mm));
    }

    public static IFD_Entry createGPSAltitudeRef(Altitude altitude) {
        // A single byte holds the altitude reference, padded to four bytes by blobFromBytes; the
        // count passed is 2.
        byte[] data = new byte[1];
        data[0] = altitude.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_ALTITUDE_REF.tag, TIFF_BYTE, 2, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSAltitude(Rational altitude) {
        int[] ar = Rational.toIntPair(altitude);
        return entryFactory.createEntry(IFDEntryMeta.GPS_ALTITUDE.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    /**
     * Three rationals in the order hour, minute, second.
     */
    public static IFD_Entry createGPSTimeStamp(Rational hour, Rational min, Rational sec) {
        Rational[] ar = new Rational[]{hour, min, sec};
        return entryFactory.createEntry(IFDEntryMeta.GPS_TIME_STAMP.tag, TIFF_RATIONAL, ar.length, bo, blobFromInts(Rational.flattenToInts(ar), bo == mm));
    }

    public static IFD_Entry createGPSSatellites(String info) {
        // The count is the byte length, with no terminator added.
        byte data[] = info.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.GPS_SATELLITES.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSStatus(GPSStatus status) {
        // A one-character status and a NUL, count 2.
        byte[] data = new byte[2];
        data[0] = status.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_STATUS.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSMeasureMode(MeasureMode mode) {
        // A one-character mode and a NUL, count 2.
        byte[] data = new byte[2];
        data[0] = mode.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_MEASURE_MODE.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSDOP(Rational dop) {
        int[] ar = Rational.toIntPair(dop);
        return entryFactory.createEntry(IFDEntryMeta.GPSDOP.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSSpeedRef(DistanceUnit units) {
        // A one-character unit and a NUL, count 2; the same layout serves the destination distance
        // reference.
        byte[] data = new byte[2];
        data[0] = units.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_SPEED_REF.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSSpeed(Rational speed) {
        int[] ar = Rational.toIntPair(speed);
        return entryFactory.createEntry(IFDEntryMeta.GPS_SPEED.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSTrackRef(Direction ref) {
        // A one-character direction and a NUL; image direction and destination bearing references
        // use the same layout.
        byte[] data = new byte[2];
        data[0] = ref.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_TRACK_REF.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSTrack(Rational track) {
        int[] ar = Rational.toIntPair(track);
        return entryFactory.createEntry(IFDEntryMeta.GPS_TRACK.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSImgDirectionRef(Direction ref) {
        byte[] data = new byte[2];
        data[0] = ref.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_IMG_DIRECTION_REF.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSImgDirection(Rational direction) {
        int[] ar = Rational.toIntPair(direction);
        return entryFactory.createEntry(IFDEntryMeta.GPS_IMG_DIRECTION.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSMapDatum(String mapDatum) {
        // The count is the encoded length, with no terminator.
        byte ar[] = mapDatum.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.GPS_MAP_DATUM.tag, TIFF_STRING, ar.length, bo, blobFromBytes(ar));
    }

    public static IFD_Entry createGPSDestLatitudeRef(Latitude ref) {
        // Same two-byte reference layout as createGPSLatitudeRef.
        byte[] data = new byte[2];
        data[0] = ref.value;
        return entryFactory.createEntry(IFDEntryMeta.GPSDestLatitudeRef.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSDestLatitude(Rational degrees, Rational minutes, Rational seconds) {
        // Degrees, minutes and seconds as three rationals.
        Rational[] ar = new Rational[]{degrees, minutes, seconds};
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_LATITUDE.tag, TIFF_RATIONAL, ar.length, bo, blobFromInts(Rational.flattenToInts(ar), bo == mm));
    }

    public static IFD_Entry createGPSDestLongitudeRef(Longitude ref) {
        byte[] data = new byte[2];
        data[0] = ref.value;
        return entryFactory.createEntry(IFDEntryMeta.GPSDestLongitudeRef.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSDestLongitude(Rational degrees, Rational minutes, Rational seconds) {
        // Same three-rational order as the destination latitude.
        Rational[] ar = new Rational[]{degrees, minutes, seconds};
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_LONGITUDE.tag, TIFF_RATIONAL, ar.length, bo, blobFromInts(Rational.flattenToInts(ar), bo == mm));
    }

    public static IFD_Entry createGPSDestBearingRef(Direction ref) {
        byte[] data = new byte[2];
        data[0] = ref.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_BEARING_REF.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSDestBearing(Rational bearing) {
        int[] ar = Rational.toIntPair(bearing);
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_BEARING.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSDestDistanceRef(DistanceUnit units) {
        byte[] data = new byte[2];
        data[0] = units.value;
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_DISTANCE_REF.tag, TIFF_STRING, data.length, bo, blobFromBytes(data));
    }

    public static IFD_Entry createGPSDestDistance(Rational distance) {
        int[] ar = Rational.toIntPair(distance);
        return entryFactory.createEntry(IFDEntryMeta.GPS_DEST_DISTANCE.tag, TIFF_RATIONAL, 1, bo, blobFromInts(ar, bo == mm));
    }

    public static IFD_Entry createGPSProcessingMethod(String processingMethod) {
        // UNDEFINED bytes, with the count equal to the encoded length.
        byte[] bytes = processingMethod.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.GPS_PROCESSING_METHOD.tag, TIFF_UNDEFINED, bytes.length, bo, blobFromBytes(bytes));
    }

    public static IFD_Entry createGPSAreaInformation(String areaInformation) {
        byte[] bytes = areaInformation.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.GPS_AREA_INFORMATION.tag, TIFF_UNDEFINED, bytes.length, bo, blobFromBytes(bytes));
    }

    public static IFD_Entry createGPSDateStamp(String dateStamp) {
        // A STRING whose count is the byte length, with no terminator added.
        byte[] bytes = dateStamp.getBytes();
        return entryFactory.createEntry(IFDEntryMeta.GPS_DATE_STAMP.tag, TIFF_STRING, bytes.length, bo, blobFromBytes(bytes));
    }

    /**
     * A single SHORT taken straight from the argument.
     */
    public static IFD_Entry createGPSDifferential(short v) {
        return entryFactory.createEntry(IFDEntryMeta.GPS_DIFFERENTIAL.tag, TIFF_SHORT, 1, bo, blobFromShort(v, bo == mm));
    }
}
