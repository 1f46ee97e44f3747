/*
 * Reads BMP images. Each constructor builds a random-access stream over a file, a byte array or an
 * existing reader and passes it to readHeaders. readHeaders parses the optional file header and
 * the DIB info header, then initColorModel builds an indexed palette for 1, 4 and 8 bit images, or
 * a masked DirectColorModel for 16 and 32 bit images with compression 3. Each getProducer call
 * creates a fresh row or RLE producer over the shared stream and passes it the stored region of
 * interest. getImageCount reports one image, and the ROI accessors reject any index other than 0.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.AbstractImageReader;
import com.cytania.uio.RandomAccessBufferRO;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;

public class BmpReader extends AbstractImageReader {
    BmpFileHeader fileHeader;
    DibInfoHeader infoHeader;
    byte colorTable[];

    boolean hasBitfields;

    ColorModel colorModel32;

    /**
     * Default 16-bit model with five bits per channel: red in bits 10 to 14, green in 5 to 9, blue
     * in 0 to 4. initColorModel replaces it when bitfield masks are read.
     */
    protected ColorModel ccModel16 = new DirectColorModel(16, 0x7c00, 0x3E0, 0x1F);

    File file;

    byte data[];

    /**
     * Single slot holding the ROI of image 0, null until setROI is called; every producer created
     * afterwards receives it.
     */
    Rectangle roi[] = new Rectangle[1];

    ColorModel colorModel;

    /**
     * Palettes indexed [byte position within a 4-byte table entry][entry number], sized for 2, 16
     * and 256 entries. They are overwritten in place by buildIndexColorModel, and entries it does
     * not reach keep their earlier bytes.
     */
    byte palette1Bit[][] = new byte[4][2];
    byte palette4Bit[][] = new byte[4][16];
    byte palette8Bit[][] = new byte[4][256];

    private static String[] strings;

    static {
        String[] strs = new String[3];
        strs[0] = "".intern();
        strs[1] = "".intern();
        strs[2] = "".intern();
        strings = strs;
    }

    public BmpReader(String filename) throws IOException {
        this(new File(filename));
    }

    public BmpReader(File file) throws IOException {
        this(file, false);
    }

    public BmpReader(File file, boolean useFileMode) throws IOException {
        this.file = file;
        readHeaders(new UIOStreamBuilder(file)
                .setMode(useFileMode ? strings[1] : "")
                .setByteOrder(18761)
                .create());
    }

    public BmpReader(byte[] data) throws IOException {
        this.data = data;
        readHeaders(new UIOStreamBuilder(data)
                .setMode(strings[1])
                .setByteOrder(18761)
                .create());
    }

    public BmpReader(RandomAccessRO ro) throws IOException {
        // The raw reader is stored first, but readHeaders replaces the field with the wrapped
        // stream, so producers read from the wrapper.
        this.ro = ro;
        readHeaders((RandomAccessBufferRO) new UIOStreamBuilder(ro)
                .create());
    }

    /**
     * Accepts header bytes that are recognised either as a BMP file header or as a bare DIB info
     * header.
     */
    public static boolean canRead(byte[] header) {
        return BmpFileHeader.isBMP(header) || DibInfoHeader.canRead(header);
    }

    /**
     * Compression 0 (uncompressed) and 3 (bitfields) are read row by row, 1 and 2 are run-length
     * encoded, and any other value throws. Each call builds a new producer on the same stream.
     */
    private BmpProducer createReader() {
        switch (infoHeader.compression) {
            case 0:
            case 3: {
                return new BmpRowReader(ro, getListener(0), this);
            }
            case 1:
            case 2: {
                return new RleImageProducer(ro, getListener(0), this);
            }
            default: {
                throw new RuntimeException(new StringBuffer(strings[0]).append(infoHeader.compression).toString());
            }
        }
    }

    private void readHeaders(RandomAccessRO ro) throws IOException {
        this.ro = ro;
        try {
            // When isBMP accepts the stream, the file header is parsed before the info header;
            // otherwise the data is taken to begin directly with the info header.
            if (BmpFileHeader.isBMP(this.ro)) {
                fileHeader = new BmpFileHeader(ro);
                infoHeader = new DibInfoHeader(ro);

            } else {
                infoHeader = new DibInfoHeader(ro);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        initColorModel(ro);
    }


    private void initColorModel(RandomAccessRO ro) throws IOException {
        int bitCount = infoHeader.getBitCount();

        // The default ARGB model stays in place for 24-bit images and for 16 or 32 bit images
        // without compression 3.
        colorModel = ColorModel.getRGBdefault();
        byte index[];
        if (bitCount <= 8) {
            colorTable = ColorTableReader.createTabelle(infoHeader, ro);
            // A bit count of 8 or less other than 1, 4 or 8 still reads the color table but keeps
            // the default model.
            switch (bitCount) {
                case 1: {
                    colorModel = buildIndexColorModel(bitCount, colorTable, palette1Bit);
                    break;
                }
                case 4: {
                    colorModel = buildIndexColorModel(bitCount, colorTable, palette4Bit);
                    break;
                }
                case 8: {
                    if (colorTable != null) {
                        colorModel = buildIndexColorModel(bitCount, colorTable, palette8Bit);
                    } else {
                        // Without a table, 8-bit data is treated as gray: entry i gets all four
                        // bytes equal to i, so index 200 becomes (200, 200, 200).
                        index = new byte[256 * 4];
                        for (int i = 0; i < index.length / 4; i++) {
                            for (int j = 0; j < 4; j++) {
                                index[4 * i + j] = (byte) i;
                            }
                        }
                        colorModel = buildIndexColorModel(bitCount, index, palette8Bit);
                    }
                    break;
                }
            }
        } else {
            int compression = infoHeader.getCompression();
            if (!infoHeader.isOS2() && compression == 3) {

                // The masks are read right after the headers: 14 file-header bytes plus 40
                // info-header bytes give 54, or 40 when there is no file header.
                int maskOffset = (fileHeader != null) ? 54 : 40;

                ro.seek(maskOffset);
                // Each mask takes three bytes, most significant first, regardless of the stream's
                // byte order; bytes 00 F8 00 give 0x00F800.
                int redMask = ((ro.read() & 0xff) << 16) + ((ro.read() & 0xff) << 8) + (ro.read() & 0xff);
                int greenMask = ((ro.read() & 0xff) << 16) + ((ro.read() & 0xff) << 8) + (ro.read() & 0xff);
                int blueMask = ((ro.read() & 0xff) << 16) + ((ro.read() & 0xff) << 8) + (ro.read() & 0xff);
                if (bitCount == 16) {
                    ccModel16 = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
                    colorModel = ccModel16;
                } else if (bitCount == 32) {
                    colorModel32 = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
                    colorModel = colorModel32;
                }
                // Set for every non-OS/2 image above 8 bits with compression 3, including 24-bit
                // images, for which no masked model is built.
                hasBitfields = true;
            }
        }
    }

    /**
     * Copies the table transposed: byte i of entry c, at colorTable[i + 4*c], goes to
     * paletteBytes[i][c]. For example, byte 2 of entry 3 is colorTable[14]. The model takes red
     * from row 2, green from row 1 and blue from row 0, and its size is always the full palette
     * length.
     */
    private ColorModel buildIndexColorModel(int bitCount, byte[] colorTable, byte[][] paletteBytes) {
        int counter = 0;
        for (int i = 0; i < paletteBytes.length; i++) {
            for (int c = 0; c < paletteBytes[i].length; c++) {
                counter = i + 4 * c;
                // The model is returned as soon as a computed index reaches the table length, and
                // palette bytes not yet visited stay unchanged.
                if (counter >= colorTable.length) {
                    return new IndexColorModel(bitCount, paletteBytes[0].length, paletteBytes[2], paletteBytes[1], paletteBytes[0]);
                }

                paletteBytes[i][c] = colorTable[counter];
            }
        }

        return new IndexColorModel(bitCount, paletteBytes[0].length, paletteBytes[2], paletteBytes[1], paletteBytes[0]);
    }

    public int getHeight(int imageIndex) {
        return infoHeader.getHeight();
    }

    public int getImageCount() {
        return 1;
    }

    public int getChannelCount(int imageIndex) {
        int bitCount = infoHeader.getBitCount();
        switch (bitCount) {
            case 1:
            case 4:
                return 1;
            case 8:
                // An 8-bit image with a table counts as three color channels, and without one as a
                // single gray channel.
                return (colorTable != null) ? 3 : 1;
            case 16:
            case 24:
                return 3;
            case 32:
                return 4;
            default: {
                throw new IllegalArgumentException(new StringBuffer(strings[2]).append(bitCount).toString());
            }
        }
    }

    public ImageProducer getProducer(int imageIndex) {
        BmpProducer reader = createReader();
        reader.setROI(roi[0]);
        return reader;
    }

    /**
     * Pixel data starts at the file header's dataOffset, or, without a file header, right after
     * the info header and the color table.
     */
    int getImageDataOffset() {
        return (fileHeader != null) ?
                fileHeader.dataOffset :
                (int) (infoHeader.headerOffset + infoHeader.headerSize + ColorTableReader.getColorTableLength(infoHeader));
    }

    public ImageProducer getProducer(int imageIndex, int channel) {
        BmpProducer reader = createReader();
        reader.setROI(roi[0]);
        reader.setChannelToRead(channel);
        return reader;
    }

    public int getWidth(int imageIndex) {
        return infoHeader.getWidth();
    }

    /**
     * Stores the ROI only for index 0; producers created earlier keep the ROI they were given.
     */
    @Override
    public void setROI(int imageIndex, Rectangle roi) {
        if (imageIndex != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.roi[0] = roi;
    }

    @Override
    public Rectangle getROI(int imageIndex) {
        if (imageIndex != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return this.roi[0];
    }

    /**
     * Starts from 0x7 and adds 0x00020000 when a table exists and 0x00100000 for four channels.
     * For example, a 32-bit image without a table gives 0x00100007.
     */
    public long getAvailableChannels(int imageIndex) {
        long r = 0x7L;
        if (colorTable != null) r |= 0x00020000;
        if (getChannelCount(imageIndex) == 4) r |= 0x00100000;

        return r;
    }

    /**
     * A table takes precedence: a paletted image reports only 0x00020000 here, while
     * getAvailableChannels reports 0x00020007.
     */
    public long getOriginalChannels(int imageIndex) {
        if (colorTable != null) return 0x00020000;
        if (getChannelCount(imageIndex) == 4) return 0x00100007;
        return 0x7;
    }

    public int getPixelSize(int imageIndex) {
        return infoHeader.getBitCount();
    }

    public static int counter;

}
