/*
 * Reads a single bitmap image. It is built either from a BmpFile whose headers are already parsed,
 * or from a file, byte array or RandomAccessInput. In the second case loadHeaders parses the
 * optional file header, then the info header, then the colour data. initColorModel sets the colour
 * model from the colour table or the bitfield masks, and getDataOffset locates the pixel rows.
 * getProducer0 picks an RLE or an uncompressed producer by compression and applies the one region
 * held in roi. close either lets the BmpFile release the input or defers to the superclass.
 */
package com.cytania.reader.bmp;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.decoder.BmpDecoder;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;

/**
 * Image reader for bitmap images: made by BmpFile it hands out a BmpDecoder, made from a file,
 * bytes or a stream it hands out producers.
 */
public class BmpReader extends AbstractImageReader {

    /**
     * Set only by the BmpFile constructor; close() uses it to decide how the input is released.
     */
    BmpFile file;

    /**
     * Null when the input starts directly with the info header; getDataOffset then computes the
     * row offset itself.
     */
    BMPFileHeader fileHeader;
    BitmapInfoHeader infoHeader;
    /**
     * One element because the reader holds one image; setROI and getROI accept only index 0.
     */
    Rectangle[] roi = new Rectangle[1];
    byte colorTable[];
    ColorModel colorModel;
    /**
     * Default 16-bit model with 5 bits per channel; replaced when bitfield masks are read.
     */
    protected ColorModel ccModel16 = new DirectColorModel(16, 0x7c00, 0x3E0, 0x1F);
    /**
     * Set, together with useColorModel32, only for 32-bit bitfield images.
     */
    ColorModel colorModel32;
    boolean useColorModel32;

    /**
     * Headers and input come from the BmpFile, so nothing is parsed here.
     */
    public BmpReader(BmpFile bmpFile) {
        super(bmpFile.imageInfo);
        this.ro = bmpFile.getInput();
        this.file = bmpFile;
        this.fileHeader = bmpFile.fileHeader;
        this.infoHeader = bmpFile.bitmapInfoHeader;
    }

    public BmpReader(File f, boolean ch) throws IOException {
        // ch picks between the mode in strings[3] and an empty mode.
        this(new UIOStreamBuilder(f).setMode(ch ? strings[3] : "").setByteOrder(18761).create());
    }

    public BmpReader(File f) throws IOException {
        this(f, false);
    }

    public BmpReader(String file) throws IOException {
        this(new File(file));
    }

    public BmpReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).setMode(strings[3]).setByteOrder(18761).create());
    }

    public BmpReader(RandomAccessInput data) throws IOException {
        // The byte order must be set before loadHeaders reads any multi-byte header field.
        data.setByteOrder(18761);
        loadHeaders(data);
    }

    /**
     * Accepts data with a file header or with a bare info header, matching the two paths in
     * loadHeaders.
     */
    public static boolean canRead(byte[] data) {
        return BMPFileHeader.isBMP(data)
            || BitmapInfoHeader.canRead(data);
    }

    private void loadHeaders(RandomAccessInput ro) throws IOException {
        this.ro = ro;
        // Rewinds so the signature check and the headers are read from the start of the stream.
        ro.seek(0);
        if (BMPFileHeader.isBMP(this.ro)) {
            fileHeader = new BMPFileHeader(ro);
        }
        // The info header is read in both cases, directly after the file header when there is one.
        infoHeader = new BitmapInfoHeader(ro);
        initColorModel(ro);
    }

    /**
     * 8-bit bitmaps get an IndexColorModel of their colour table (blue, green, red, reserved entries);
     * 1- and 4-bit rows are turned into RGB by the producer, so their model stays RGB;
     * bitfield bitmaps (compression 3) a DirectColorModel of their masks.
     */
    private void initColorModel(RandomAccessInput ro) throws IOException {
        int bitCount = infoHeader.getBitCount();
        // The RGB default stays for 1-, 4- and 24-bit images and for 16/32-bit images without
        // bitfields.
        colorModel = ColorModel.getRGBdefault();
        if (bitCount <= 8) {
            colorTable = BmpColorTable.readColorTable(infoHeader, ro);
            // Entries in the table; for example a 4-bit table with clrUsed 0 and 4-byte entries is
            // 64 bytes, giving 16 colours.
            int size = colorTable.length / infoHeader.entryLength;
            byte[] r = new byte[size], g = new byte[size], b = new byte[size];
            for (int i = 0; i < size; i++) {
                b[i] = colorTable[i * infoHeader.entryLength];
                g[i] = colorTable[i * infoHeader.entryLength + 1];
                r[i] = colorTable[i * infoHeader.entryLength + 2];
            }
            colorModel = bitCount == 8 ? new IndexColorModel(bitCount, size, r, g, b) : colorModel;
        } else if (infoHeader.compression == 3) {
            // The masks sit right after the info header, in the order red, green, blue.
            ro.seek(infoHeader.offset + infoHeader.infoSize);
            int redMask = ro.readInt();
            int greenMask = ro.readInt();
            int blueMask = ro.readInt();
            // Any other bit count with compression 3 keeps the RGB default.
            if (bitCount == 16) {
                ccModel16 = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
                colorModel = ccModel16;
            } else if (bitCount == 32) {
                colorModel32 = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
                colorModel = colorModel32;
                useColorModel32 = true;
            }
        }
    }

    /**
     * Offset of the rows: given by the file header, else behind the info header and the colour table.
     */
    int getDataOffset() {
        if (fileHeader != null)
            return fileHeader.offset2bits;
        // For example, an info header at 14 of size 40 with a full 8-bit table of 4-byte entries
        // gives 14 + 40 + 1024 = 1078.
        return (int) (infoHeader.offset + infoHeader.infoSize + BmpColorTable.getColorTableLength(infoHeader));
    }

    public int getImageCount() {
        return 1;
    }

    public int getWidth(int index) {
        return infoHeader.getWidth();
    }

    public int getHeight(int index) {
        return infoHeader.getHeight();
    }

    public int getChannelCount(int index) {
        return getSamplesPerPixel(index);
    }

    public ImageProducerAdapter getProducer0(int index) throws IOException {
        ImageProducerAdapter ip;
        // Compression 1 and 2 use the RLE producer; every other value, bitfields included, is read
        // as uncompressed.
        if (infoHeader.compression == 1 || infoHeader.compression == 2) {
            ip = new RleBmpImageProducer(this, getListener(index));
        } else {
            ip = new UncompressedBmpImageProducer(this, getListener(index));
        }
        // The region set through setROI(0, ...) is applied to each new producer.
        ip.setROI(roi[0]);
        return ip;
    }

    public ImageProducerAdapter getProducer0(int index, int channel) throws IOException {
        ImageProducerAdapter ip = getProducer0(index);
        // Restricts the fresh producer to one channel.
        ip.setChannelToRead(channel);
        return ip;
    }

    public BitmapInfoHeader getBitmapInfoHeader() {
        return infoHeader;
    }

    public void setROI(int index, Rectangle r) {
        if (index != 0)
            throw new ArrayIndexOutOfBoundsException();
        roi[0] = r;
    }

    public Rectangle getROI(int index) {
        if (index != 0)
            throw new ArrayIndexOutOfBoundsException();
        return roi[0];
    }

    public int getAvailableChannels(int index) {
        // Base flags are 7, palette images add 0x20000, and four-sample (32-bit) images add
        // 0x100000; a 32-bit image gives 1048583.
        int channels = 7;
        if (infoHeader.getBitCount() <= 8) {
            channels |= 0x20000;
        }
        int samplesPerPixel = getChannelCount(index);
        if (samplesPerPixel == 4) {
            channels |= 0x100000;
        }
        return channels;
    }

    public int getOriginalChannels(int index) {
        if (infoHeader.getBitCount() <= 8) {
            // 131072 is the same 0x20000 palette flag as in getAvailableChannels.
            return 131072;
        } else {
            int samplesPerPixel = getChannelCount(index);
            if (samplesPerPixel == 4) {
                // 1048583 is 7 | 0x100000, the value getAvailableChannels yields for four samples.
                return 1048583;
            }
            return 7;
        }
    }

    public int getPixelSize(int index) {
        return infoHeader.getBitCount();
    }

    public Rational getXResolution(int index) {
        // Pixels per metre expressed as a ratio over 1.
        return new Rational(infoHeader.xPelsPerMeter, 1);
    }

    public Rational getYResolution(int index) {
        return new Rational(infoHeader.yPelsPerMeter, 1);
    }

    public String getResolutionUnit(int index) {
        return strings[1];
    }

    public ColorInfo getColorInfo(int index) throws IOException {
        return BmpFile.createColorInfo(infoHeader, colorTable);
    }

    public int[] getBitsPerSample(int index) {
        switch (infoHeader.bitCount) {
        case 1:
        case 4:
        case 8:
            return new int[] { infoHeader.bitCount };
        case 16:
            // 16-bit images are reported as 5-5-5 regardless of any bitfield masks.
            return new int[] { 5, 5, 5 };
        case 24:
            return new int[] { 8, 8, 8 };
        case 32:
            return new int[] { 8, 8, 8, 8 };
        default:
            // Bit counts other than 1, 4, 8, 16, 24 and 32 are rejected.
            throw new IllegalArgumentException(strings[0] + infoHeader.bitCount);
        }
    }

    public int getSamplesPerPixel(int index) {
        switch (infoHeader.bitCount) {
        case 1:
        case 4:
        case 8:
            return 1;
        case 16:
        case 24:
            return 3;
        case 32:
            return 4;
        default:
            throw new IllegalArgumentException(strings[0] + infoHeader.bitCount);
        }
    }

    public RandomAccessInput getInput() {
        return ro;
    }

    public int getCompression() {
        return infoHeader.compression;
    }

    public Orientation getOrientation() {
        return infoHeader.orientation;
    }

    public int getRowLength() {
        return infoHeader.getRowLength();
    }

    public int getOffsetToBits() {
        return getDataOffset();
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle window) throws IOException {
        return new BmpDecoder(this, window.x, window.y, window.width, window.height);
    }

    @Override
    public int getEndian() {
        // The same constant that the constructors set as the byte order on their streams.
        return 18761;
    }

    @Override
    public void close() {
        // Without a BmpFile the superclass closes; with one, the reference is dropped and the
        // BmpFile does the closing.
        if (file == null) {
            super.close();
            return;
        }
        ro = null;
        file.close();
    }

    private static String[] strings;

    static {
        // Filled once at class load; index 0 prefixes the bit-count errors, index 1 is the
        // resolution unit, and index 3 is the stream mode.
        String[] tmp = new String[4];
        for (int n = 0; n < tmp.length; n++) {
            char[] crypted = "".toCharArray();
            for (int i = 0; i < crypted.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 1;
                    break;
                }
                crypted[i] ^= key;
            }
            tmp[n] = new String(crypted).intern();
        }
        strings = tmp;
    }
}
