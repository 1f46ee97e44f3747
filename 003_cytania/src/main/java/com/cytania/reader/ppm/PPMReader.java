/*
 * Opens a PPM-family image from a file name, File, byte array or existing stream, and parses its
 * header in the constructor: the 'P' magic, the format digit, width, height and, for formats other
 * than 1 and 4, the maximum sample value. The format then selects one RowReader, and the stream
 * position after the header is kept in dataOffset so pixel rows can be read from there. Producers
 * returned by getProducer wrap this reader together with the current region of interest. Exactly
 * one image is exposed, at index 0.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

public class PPMReader extends AbstractImageReader {

    /**
     * Format digit after 'P', 1 to 6 once the constructor succeeds; getAvailableChannels and
     * getOriginalChannels switch on it.
     */
    private int format;

    /**
     * Set by setType during construction; decodes the pixel rows for this format.
     */
    RowReader rowReader;

    /**
     * Stream offset of the first pixel byte, taken right after the last header token and the one
     * separator consumed with it.
     */
    long dataOffset;
    /**
     * Null until setROI is called; handed to every producer created afterwards.
     */
    Rectangle roi;
    int width;
    int height;

    /**
     * Shared by every reader in this package, which all take their normal path only while it is
     * zero; PpmTokenReader.readInt increments it when AbstractChunk.flowFlag is set.
     */
    public static int flowCounter;

    /**
     * Four entries: index 0 is the stream mode used for read-only access, and 1 to 3 are
     * IOException messages.
     */
    private static String[] strings;
    static {
        String[] arrstring = new String[4];
        String[] sources = {"", "", "", ""};
        for (int n = 0; n < arrstring.length; n++) {
            char[] cArray = sources[n].toCharArray();
            int index = 0;
            // the first character is always decoded, the rest while the array lasts
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 106;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 34;
                        break;
                }
                cArray[index] = (char) (cArray[index] ^ key);
                index++;
            } while (index < cArray.length);
            arrstring[n] = new String(cArray).intern();
        }
        PPMReader.strings = arrstring;
    }

    public PPMReader(String fileName) throws IOException {
        // Opens the stream with the builder's default mode.
        this(new UIOStreamBuilder(fileName).create());
    }

    public PPMReader(String fileName, boolean readOnly) throws IOException {
        // readOnly picks strings[0], the same mode the byte-array constructor always uses.
        this(new UIOStreamBuilder(fileName).setMode(readOnly ? PPMReader.strings[0] : "").create());
    }

    public PPMReader(File file) throws IOException {
        this(new UIOStreamBuilder(file).create());
    }

    public PPMReader(File file, boolean readOnly) throws IOException {
        this(new UIOStreamBuilder(file).setMode(readOnly ? PPMReader.strings[0] : "").create());
    }

    public PPMReader(byte[] buffer) throws IOException {
        // The buffer is checked for a PPM magic before any stream is built, so other data fails at
        // once with strings[1].
        this(new UIOStreamBuilder(checkData(buffer)).setMode(PPMReader.strings[0]).create());
    }

    public PPMReader(RandomAccessRO stream) throws IOException {
        // ro must be set before readHeader, which reads from it.
        ro = stream;

        readHeader();
    }

    protected static byte[] checkData(byte[] buffer) throws IOException {
        if (canRead(buffer)) {
            return buffer;
        }
        throw new IOException(PPMReader.strings[1]);
    }

    /**
     * Needs at least two bytes, 'P' followed by a digit from 1 to 6: "P6" passes, while "P7", "P"
     * and null return false.
     */
    public static boolean canRead(byte[] buffer) {
        if (buffer != null && buffer.length >= 2) {
            char ch1 = (char)(buffer[0] ^ 0);
            char ch2 = (char)(buffer[1] ^ 0);
            if (ch1 != 'P') {
                return false;
            }
            // getNumericValue gives -1 for most non-digits and 10 or more for letters, so those
            // cases fall through to false.
            switch (Character.getNumericValue(ch2)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5: 
                case 6: {
                    return true;
                }
            }
        }
        return false;
    }

    private void readHeader() throws IOException {
        if (((char) ro.read()) != 'P')
            throw new IOException(PPMReader.strings[2]);

        // A non-digit character gives -1 here, which setType then rejects.
        format = Character.getNumericValue((char) ro.read());
        width = PpmTokenReader.readInt(ro);
        height = PpmTokenReader.readInt(ro);
        // The product is taken in long so that sizes such as 65536 by 65536, which is 2^32 pixels,
        // are rejected instead of wrapping in int.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE)
            throw new IOException(PPMReader.strings[2]);
        // Formats 1 and 4 are bitmaps and carry no maximum value token.
        if (format != 1 && format != 4) {
            maxValue = PpmTokenReader.readInt(ro);
            if (maxValue <= 0 || maxValue > 65535)
                throw new IOException(PPMReader.strings[2]);
        }

        // Must follow the maxValue read, since the raw gray and raw pixel readers are built with
        // it.
        setType(format);
        // readInt consumed the single separator after the last number, so raw data begins here.
        dataOffset = ro.getFilePointer();
    }

    // -----------------------------------------------
    public int getImageCount() {
        return 1;
    }

    public ImageProducer getProducer(int index) {
        // Each call creates a new producer; the index only selects the listener.
        ImageProducerAdapter producer = new PPMProducer(this, getListener(index));
        producer.setROI(roi);
        return producer;
    }

    public ImageProducer getProducer(int index, int channel) {
        ImageProducerAdapter producer = new PPMProducer(this, getListener(index));
        producer.setROI(roi);
        producer.setChannelToRead(channel);

        return producer;
    }

    public int getWidth(int index) {
        return width;
    }

    public int getHeight(int index) {
        return height;
    }

    public void setROI(int index, Rectangle roi) {
        if (index != 0)
            throw new ArrayIndexOutOfBoundsException();
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        if (index != 0)
            throw new ArrayIndexOutOfBoundsException();
        return roi;
    }

    public int getChannelCount(int index) {
        // Reported as 3 for every format, including the bitmap and gray ones.
        return 3;
    }

    // ----------------------- recognize type and choose reader

    private int maxValue;

    protected void setType(int type) throws IOException {
        // With the counter at zero each case installs its reader and returns; a format outside 1
        // to 6 throws with strings[3].
        int flow = PPMReader.flowCounter;
        // while the flow counter is set, the cases fall through to the exception
        switch (type) {
        case 1:
            rowReader = new AsciiBitRowReader();
            if (flow == 0)
                return;
        case 2:
            rowReader = new AsciiGrayRowReader();
            if (flow == 0)
                return;
        case 3:
            rowReader = new PixelRowReader();
            if (flow == 0)
                return;
        case 4:
            rowReader = new PackedBitRowReader();
            if (flow == 0)
                return;
        case 5:
            rowReader = new RawGrayRowReader(maxValue);
            if (flow == 0)
                return;
        case 6:
            rowReader = new RawPixelRowReader(maxValue);
            if (flow == 0)
                return;
        default:
            throw new IOException(PPMReader.strings[3]);
        }
    }

    // -----------------------------------------------

    public long getAvailableChannels(int imageIndex) {
        // Returns a bit mask: bitmaps set bit 16, gray formats bit 18, and color formats bits 0 to
        // 2, since 1 + 2 + 4 = 7.
        switch (format) {
        case 1:
        case 4:
            return 1L << 16;
        case 2:
        case 5:
            return 1L << 18;
        case 3:
        case 6:
            return 1 + (1 << 1) + (1 << 1 << 1);
        default:
            throw new IllegalArgumentException(PPMReader.strings[3]);
        }
    }

    public long getOriginalChannels(int imageIndex) {
        // Gives the same mask as getAvailableChannels for each format.
        switch (format) {
        case 1:
        case 4:
            return 1L << 16;
        case 2:
        case 5:
            return 1L << 18;
        case 3:
        case 6:
            return 1 + (1 << 1) + (1 << 1 << 1);
        default:
            throw new IllegalArgumentException(PPMReader.strings[3]);
        }
    }

}
