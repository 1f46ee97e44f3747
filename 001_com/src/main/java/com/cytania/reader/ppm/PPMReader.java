/*
 * Parses a Netpbm header from a random-access input at construction and keeps what image
 * production needs: width, height, the byte offset where pixel data begins, and a RowReader chosen
 * by the format digit. PPMImageProducer later opens a view of the input at that offset and pulls
 * rows through the row reader. Metadata queries answer from the format digit, and only image index
 * 0 exists.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.AbstractImageReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

/**
 * Reader for PPM Images.
 * <p/>
 * This is also PGM AND PBM Format reader. <br>
 * P1 = ASCII PBM<br>
 * P2 = ASCII PGM<br>
 * P3 = ASCII PPM<br>
 * P4 = Raw PBM<br>
 * P5 = Raw PGM<br>
 * P6 = Raw PPM<br>
 * <p/>
 * <pre>
 * N - ASCII (Image Header and data is always written/parsed as ASCII)
 * RAW - Binary Image Data (Image Header is always ASCII)
 * Image Header:
 * type - formatType (PBM/PGM/PPM ASCII/Binary)
 * width
 * height
 * maxValue
 * Image Data:
 * PBM - width * height bits (1 == black; 0 == white).
 * PGM and PPM - width * height integers 0 to maxValue.
 * </pre>
 */
public class PPMReader extends AbstractImageReader {
    private int maxValue;
    /**
     * Digit after 'P'; setType rejects anything outside 1 to 6.
     */
    private int formatType;
    /**
     * Set once by setType and shared by every producer created from this reader.
     */
    RowReader rowReader;
    /**
     * Absolute position of the first pixel byte, just past the single delimiter that ends the last
     * header number.
     */
    long dataOffset;
    Rectangle roi;
    int width;
    int height;

    public static int parseErrors;

    public PPMReader(String uri) throws IOException {
        this(new UIOStreamBuilder(uri).create());
    }

    public PPMReader(String uri, boolean binary) throws IOException {
        // The flag only chooses between two stream modes for the builder; the header is parsed the
        // same way on both paths.
        this(new UIOStreamBuilder(uri).setMode(binary ? messages[3] : "").create());
    }

    public PPMReader(File input) throws IOException {
        this(new UIOStreamBuilder(input).create());
    }

    public PPMReader(File input, boolean binary) throws IOException {
        this(new UIOStreamBuilder(input).setMode(binary ? messages[3] : "").create());
    }

    public PPMReader(byte data[]) throws IOException {
        // The array is checked for a Netpbm signature before any stream is built.
        this(new UIOStreamBuilder(checkData(data)).setMode(messages[3]).create());
    }

    public PPMReader(RandomAccessRO ro) throws IOException {
        this.ro = ro;
        readHeader();
    }

    protected static byte[] checkData(byte[] data) throws IOException {
        if (canRead(data)) {
            return data;
        } else throw new IOException(messages[2]);
    }

    public static boolean canRead(byte[] data) {
        if (data != null && data.length >= 2) {
            if ((char) data[0] != 'P') return false;
            // getNumericValue returns -1 for a non-digit, so input such as "PX" reaches the
            // default case and returns false.
            switch (Character.getNumericValue((char) data[1])) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return true;
                default:
                    return false;
            }
        } else return false;
    }

    private void readHeader() throws IOException {
        if ((char) ro.read() != 'P') {
            throw new IOException(messages[0]);
        }
        // Only one character is read, so the format is a single digit; a non-digit gives -1 and
        // then fails in setType.
        formatType = Character.getNumericValue((char) ro.read());
        // Each readUnsignedInt consumes the one character after its number, which leaves the
        // stream just past the header.
        width = TokenReader.readUnsignedInt(ro);
        height = TokenReader.readUnsignedInt(ro);
        // Bitmaps (1 and 4) have no maxValue field, so for them maxValue stays 0.
        if (formatType != 1 && formatType != 4) {
            maxValue = TokenReader.readUnsignedInt(ro);
        }
        // Called after maxValue is read, because the raw gray and colour row readers are built
        // with it.
        setType(formatType);
        dataOffset = ro.getFilePointer();
        // The product is computed in long, so a large width times height cannot overflow before
        // the size check.
        long pixels = (long) width * height;
        // Raw bitmaps need one bit per pixel rounded up to bytes, so 10x3 = 30 pixels needs 4
        // bytes; every other format is counted at one byte per pixel.
        long required = formatType == 4 ? (pixels + 7) / 8 : pixels;
        if (required > ro.length() - dataOffset) {
            throw new IOException(messages[0]);
        }
    }

    public int getImageCount() {
        return 1;
    }

    public ImageProducer getProducer(int imageIndex) {
        PPMImageProducer ipa = new PPMImageProducer(this, getListener(imageIndex));
        // The ROI set through setROI before this call is passed on to the producer.
        ipa.setROI(roi);
        return ipa;
    }

    public ImageProducer getProducer(int index, int channel) {
        PPMImageProducer ipa = new PPMImageProducer(this, getListener(index));
        ipa.setROI(roi);
        // The producer maps this channel through getChannelPosition before calling the row
        // reader's channel variant.
        ipa.setChannelToRead(channel);
        return ipa;
    }

    public int getWidth(int imageIndex) {
        return width;
    }

    public int getHeight(int imageIndex) {
        return height;
    }

    public void setROI(int imageIndex, Rectangle rect) {
        // Only index 0 is valid, matching getImageCount; any other index throws.
        if (imageIndex == 0) {
            roi = rect;
        } else throw new ArrayIndexOutOfBoundsException();
    }

    public Rectangle getROI(int imageIndex) {
        if (imageIndex == 0) {
            return roi;
        } else throw new ArrayIndexOutOfBoundsException();
    }

    public int getChannelCount(int imageIndex) {
        return 3;
    }

    protected void setType(int formatType) throws IOException {

        switch (formatType) {
            case 1:
                rowReader = new AsciiBitRowReader();
                break;
            case 2:
                rowReader = new AsciiGrayRowReader();
                break;
            case 3:
                rowReader = new AsciiRgbRowReader();
                break;
            case 4:
                rowReader = new BinaryBitRowReader();
                break;
            case 5:
                rowReader = new BinaryGrayRowReader(maxValue);
                break;
            case 6:
                rowReader = new BinaryRgbRowReader(maxValue);
                break;
            default:
                throw new IOException(messages[1]);

        }

    }


    public long getAvailableChannels(int index) {
        // Returns a bit mask per format; the value 7 sets bits 0 to 2, one for each colour
        // channel.
        switch (formatType) {
            case 1:
                return 1 << 16;
            case 2:
                return 1 << 18;
            case 3:
                return 7;
            case 4:
                return 1 << 16;
            case 5:
                return 1 << 18;
            case 6:
                return 7;
            default:
                throw new IllegalArgumentException(messages[1]);
        }
    }

    public long getOriginalChannels(int index) {
        switch (formatType) {
            case 1:
                return 1 << 16;
            case 2:
                return 1 << 18;
            case 3:
                return 7;
            case 4:
                return 1 << 16;
            case 5:
                return 1 << 18;
            case 6:
                return 7;
            default:
                throw new IllegalArgumentException(messages[1]);
        }
    }

    public int getPixelSize(int index) {
        // Bits per pixel by format: 24 for colour, 1 for raw bitmaps and 8 otherwise.
        switch (formatType) {
            case 1:
            case 2:
                return 8;
            case 3:
                return 24;
            case 4:
                return 1;
            case 5:
                return 8;
            case 6:
                return 24;
            default:
                throw new IllegalArgumentException(messages[1]);
        }
    }

    private static final String[] messages;

    /**
     * Strings are stored scrambled: each char is XORed with a five-value repeating key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Fixed indexes: 0 for header errors, 1 for an unknown format, 2 for rejected byte data, 3
        // for the binary stream mode.
        String[] m = new String[4];
        m[0] = decode("");
        m[1] = decode("");
        m[2] = decode("");
        m[3] = decode("");
        messages = m;
    }
}
