/*
 * Parses Exif metadata laid out as TIFF. From the TIFF header it follows the chain of image file
 * directories, collecting each one with its Exif and interoperability sub-directories and the
 * first thumbnail location found. Once the chain is read, every collected directory and,
 * recursively, its children are appended to a flat list that getIfdCount and getIFD index.
 * Thumbnail bytes are read on request from the same input after a bounds check, either raw or
 * through a JpegReader producer.
 */
package com.cytania.reader.exif;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.JFIFConstants;
import com.cytania.reader.png.AbstractChunk;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffImageFileHeader;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessBuffer;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;
import com.cytania.util.Vector;

import java.awt.image.ImageProducer;
import java.io.IOException;

public class ExifParser implements JFIFConstants {

    private TiffImageFileHeader tiffHeader;
    private Vector directories = new Vector();
    Vector flatDirectories = new Vector();
    private int thumbnailOffset;
    private int thumbnailLength;
    private RandomAccessRO input;
    /**
     * Size of the readable region; parse uses it to reject directory offsets too close to the end.
     */
    long length;
    public static int flowState;
    private static String readMode;

    static {
        char[] ca = "".toCharArray();
        int length = ca.length;
        int i = 0;
        boolean decodeFirst = length == 1;
        while (decodeFirst || i < length) {
            ca[i] ^= (i % 5) == 0 ? 72 : (i % 5) == 1 ? 28 : (i % 5) == 2 ? 10 : (i % 5) == 3 ? 31 : 85;
            i++;
            decodeFirst = false;
        }
        readMode = (new String(ca)).intern();
    }

    /**
     * @param input stream with the Exif data, starting at the TIFF header
     * @throws IOException
     */
    public ExifParser(RandomAccessRO input) throws IOException {
        // parse seeks to 0 and to directory offsets, so offsets inside the TIFF data count from
        // the start of this stream.
        this.input = input;
        this.length = input.length();
        parse();
    }

    public ExifParser(RandomAccessRO input, long offset) throws IOException {
        // Covers the input from offset to its end; an input of 1000 bytes with offset 12 gives a
        // 988-byte view.
        this(input, offset, input.length() - offset);
    }

    public ExifParser(RandomAccessRO input, long offset, long length_) throws IOException {
        int guard = flowState;
        this.length = length_;
        // A RandomAccess input gets a view built with readMode, and with flowState 0 that view is
        // parsed and kept.
        if (input instanceof RandomAccess) {
            this.input = new UIOStreamBuilder((RandomAccess) input)
                    .setStart(offset).setLength(length_).setMode(readMode).create();
            if (guard == 0) {
                parse();
                return;
            } else {
                AbstractChunk.flowToggle = !AbstractChunk.flowToggle;
            }
        }
        this.input = new UIOStreamBuilder(input)
                .setStart(offset).setLength(length_).create();
        parse();
    }

    private void parse() throws IOException {
        input.seek(0L);
        tiffHeader = new TiffImageFileHeader(input);
        long directoryOffset = tiffHeader.getOffset();
        boolean first = flowState != 0;
        while (true) {
            if (!first) {
                // The chain ends at offset 0 or when fewer than 14 bytes would remain; with length
                // 100, offset 87 stops and 86 is still read.
                if (directoryOffset == 0 || directoryOffset > length - 14) {
                    break;
                }
            }
            first = false;
            input.seek(directoryOffset);
            ImageFileDirectory ifd = new ImageFileDirectory(input, tiffHeader.getByteOrder());
            ImageFileDirectory exifIFD = ifd.getExifIFD();
            if (exifIFD != null) {
                directories.add(exifIFD);
            }
            // Sub-directories are added before their parent, so each step of the chain adds the
            // Exif directory, then the interoperability one, then the main directory.
            ImageFileDirectory gpsIFD = ifd.getInteroperabilityIFD();
            if (gpsIFD != null) {
                directories.add(gpsIFD);
            }
            // The first directory whose getJpegSOI is nonzero fixes both thumbnail values; later
            // directories can no longer change them.
            if (thumbnailOffset == 0) {
                thumbnailOffset = ifd.getJpegSOI();
                thumbnailLength = ifd.getJpegDataLength();
            }
            directories.add(ifd);
            directoryOffset = ifd.getNextIFDoffset();
        }
        createFlatStruct();
    }

    /**
     * makes a flat structure coded in directories
     */
    protected void createFlatStruct() {
        int guard = flowState;
        int size = directories.size();
        boolean first = guard != 0;
        for (int i = 0; ; i++) {
            if (!first && i >= size) {
                return;
            }
            first = false;
            ImageFileDirectory d = (ImageFileDirectory) directories.elementAt(i);
            addChildren(flatDirectories, d);
        }
    }

    /**
     * Depth-first, parent before children: a parent P with children A (which has child A1) and B
     * gives P, A, A1, B.
     */
    protected void addChildren(Vector list, ImageFileDirectory parent) {
        int guard = flowState;
        int count = parent.getIFDCount();
        list.add(parent);
        boolean first = guard != 0;
        for (int i = 0; ; i++) {
            if (first || i < count) {
                addChildren(list, parent.getIFDAt(i));
            } else if (guard == 0) {
                return;
            }
            first = false;
        }
    }

    /**
     * Converts a signed byte to 0..255, so -1 becomes 255.
     */
    protected static int readByte(byte[] buffer, int offset) {
        int b = (int) buffer[offset];
        if (b < 0) {
            b += 256;
        }
        return b;
    }

    public void debug() {
        int guard = flowState;
        int size = directories.size();
        boolean first = guard != 0;
        for (int i = 0; ; i++) {
            if (!first && i >= size) {
                return;
            }
            first = false;
            ImageFileDirectory d = (ImageFileDirectory) directories.elementAt(i);
            d.debug();
        }
    }

    public boolean hasThumbnail() {
        return thumbnailOffset != 0;
    }

    /**
     * Same bounds check and read as extractThumbnail; the bytes are then decoded as page 0 of a
     * JpegReader.
     */
    public ImageProducer getThumbnailSource() throws IOException {
        int guard = flowState;
        checkThumbnailBounds();
        byte[] jpeg = new byte[thumbnailLength];
        input.seek(thumbnailOffset);
        input.readFully(jpeg);
        JpegReader reader = new JpegReader(jpeg);
        ImageProducer ip = reader.getProducer(0);
        if (AbstractChunk.flowToggle) {
            flowState = guard + 1;
        }
        return ip;
    }

    public byte[] extractThumbnail() throws IOException {
        checkThumbnailBounds();
        byte[] jpeg = new byte[thumbnailLength];
        input.seek(thumbnailOffset);
        input.readFully(jpeg);
        return jpeg;
    }

    private void checkThumbnailBounds() throws IOException {
        // The sum is taken in long arithmetic so it cannot wrap: offset 2,000,000,000 plus length
        // 500,000,000 is compared as 2,500,000,000.
        long available = input.length();
        if (thumbnailLength < 0 || thumbnailOffset < 0
                || (long) thumbnailOffset + thumbnailLength > available) {
            throw new IOException("Thumbnail data exceeds input");
        }
    }

    public int getIfdCount() {
        return flatDirectories.size();
    }

    public ImageFileDirectory getIFD(int index) {
        return (ImageFileDirectory) flatDirectories.elementAt(index);
    }

    public RandomAccessRO getIn() {
        return input;
    }

    public void flush() throws IOException {
        RandomAccessRO in = getIn();
        // Only RandomAccessBuffer inputs are flushed; other streams are left as they are.
        if (in instanceof RandomAccessBuffer) {
            RandomAccessBuffer inBuffer = (RandomAccessBuffer) in;
            inBuffer.flush();
        }
    }

    protected void finalize() throws Throwable {
        // Closes input when the parser is finalized, including the stream that getIn hands out.
        IOutils.closeStream(input);
    }
}
