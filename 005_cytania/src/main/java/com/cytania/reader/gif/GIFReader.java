/*
 * Opens a GIF stream and indexes its pages. Every constructor ends up in the RandomAccessRO one,
 * which skips the six-byte header, reads the screen descriptor and optional global color table,
 * then builds GIFPage objects until byte 59 appears where a page would begin. Each page parses
 * itself and leaves the pointer at its end, where the next page read starts. Size, channel and
 * producer requests are answered per page index, and a region stored per page is handed to every
 * producer created for it.
 */
package com.cytania.reader.gif;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

/**
 * A GIFReader capable to read images (pages) from a .gif image. One GIFReader
 * represents one .gif file (one GIFDataStream).<p> First reader reads all
 * header data then it will find all it's containing pages.
 *
 */
public class GIFReader extends AbstractImageReader {

    public static final byte[] GIF_SIGNATURE_87A = {};
    public static final byte[] GIF_SIGNATURE_89A = {};
    /**
     * The value of separator byte
     */
    public static final int IMAGE_SEPARATOR = 0x2c;

    /**
     * Pages in file order; index 0 is the first image.
     */
    Vector pages = new Vector();
    ColorTable globalColorMap;
    ScreenDescriptor screenDescriptor;
    /**
     * One region of interest per page; entries stay null until setROI is called.
     */
    Rectangle[] rois;
    private static String readMode;

    static {
        char[] ca = "".toCharArray();
        int length = ca.length;
        int i = 0;
        // a string of at most one character is decoded without the length check
        boolean decodeFirst = length <= 1;
        while (decodeFirst || i < length) {
            ca[i] ^= (i % 5) == 0 ? 42 : (i % 5) == 1 ? 34 : (i % 5) == 2 ? 97 : (i % 5) == 3 ? 36 : 57;
            i++;
            decodeFirst = false;
        }
        readMode = (new String(ca)).intern();
    }

    public GIFReader(File file) throws IOException {
        this(new UIOStreamBuilder(file).setByteOrder(18761).create());
    }

    public GIFReader(File file, boolean fastMap)
            throws IOException {
        this(new UIOStreamBuilder(file).setMode(fastMap ? readMode : "").setByteOrder(18761).create());
    }

    public GIFReader(byte[] gifData) throws IOException {
        this(new UIOStreamBuilder(gifData).setMode(readMode).setByteOrder(18761).create());
    }

    public GIFReader(byte[] source, int offset, int length) throws IOException {
        this(new UIOStreamBuilder(source).setMode(readMode).setStart(offset).setLength(length).setByteOrder(18761).create());
    }

    public GIFReader(RandomAccessRO source) throws IOException {
        this(source, 0);
    }

    public GIFReader(RandomAccessRO source, long offset) throws IOException {
        super();
        boolean check = ImageDescriptor.flowGuard;

        this.ro = source;

        byte[] header = new byte[6];
        // The offset is where the header begins; the six header bytes are read here but not
        // compared with any signature.
        source.seek(offset);
        source.readFully(header);
        long pos = source.getFilePointer();
        screenDescriptor = new ScreenDescriptor(source, pos);
        if (screenDescriptor.hasGlobalColorTable()) {
            // The global table sits right after the screen descriptor; globalColorMap stays null
            // when there is none, and pages without a local table use it.
            globalColorMap = new ColorTable(source, source.getFilePointer(), screenDescriptor.getColorMapSize());
        }
        while (true) {
            // Each page starts where the previous one stopped reading; with flowGuard set, only
            // one page is read.
            GIFPage page = readPage(source.getFilePointer());
            if (page == null) {
                break;
            }
            pages.add(page);
            if (check) {
                break;
            }
        }
        // Sized after the loop because only now is the page count known; setROI and getROI index
        // into this array.
        rois = new Rectangle[getImageCount()];
    }

    public static boolean canRead(byte[] b) {
        boolean check = ImageDescriptor.flowGuard;
        // Bytes 0 to 5 are compared with GIF_SIGNATURE_87A, and any difference clears match; in
        // that case the same six bytes must equal GIF_SIGNATURE_89A.
        if (b != null && b.length >= GIF_SIGNATURE_87A.length) {
            int match = 1;
            boolean first = check;
            for (int i = 0; ; i++) {
                byte value;
                if (!first && i >= 6) {
                    if (!check) {
                        if (match != 0) {
                            return true;
                        }
                        for (int j = 0; j < 6; j++) {
                            if (b[j] != GIF_SIGNATURE_89A[j]) {
                                return false;
                            }
                        }
                        return true;
                    }
                    value = (byte) match;
                } else {
                    value = b[i];
                }
                first = false;
                if (value != GIF_SIGNATURE_87A[i]) {
                    match = 0;
                }
            }
        }
        return false;
    }

    private GIFPage readPage(long startingPosition) throws IOException {
        ro.seek(startingPosition);
        // Byte 59 where a page would start ends the page list; any other byte is left for GIFPage,
        // which rereads from startingPosition.
        if (ro.read() == 59) {
            return null;
        } else {
            return new GIFPage(ro, startingPosition, this);
        }
    }

    public int getImageCount() {
        return pages.size();
    }

    public int getWidth(int index) {
        return ((GIFPage) pages.elementAt(index)).descriptor.width;
    }

    public int getHeight(int index) {
        return ((GIFPage) pages.elementAt(index)).descriptor.height;
    }

    public int getChannelCount(int index) {
        // Three channels, or four when the page's first type-249 extension marks a transparent
        // color.
        return ((GIFPage) pages.elementAt(index)).useTransparentColor() ? 4 : 3;
    }

    public void setROI(int index, Rectangle r) {
        rois[index] = r;
    }

    public Rectangle getROI(int index) {
        return rois[index];
    }

    public ImageProducer getProducer(int imageIndex) {
        GIFPage page = (GIFPage) pages.elementAt(imageIndex);
        ImageProducerAdapter ip_ = new GIFImageProducer(page, getListener(imageIndex));
        // Each new producer gets the page's stored region, which is null until setROI has been
        // called.
        ip_.setROI(rois[imageIndex]);
        return ip_;
    }

    public ImageProducer getProducer(int imageIndex, int channel) {
        GIFPage page = (GIFPage) pages.elementAt(imageIndex);
        ImageProducerAdapter ip_ = new GIFImageProducer(page, channel, getListener(imageIndex));
        ip_.setROI(rois[imageIndex]);
        return ip_;
    }

    /**
     *
     * @param pageIndex the number of page decremented by one - numbering starts
     * at 0
     * @return the GIFPage object
     */
    public GIFPage getPage(int pageIndex) {
        return (GIFPage) pages.elementAt(pageIndex);
    }

    /**
     * Maps the channel count to a fixed long constant; any count other than 3 or 4 is rejected,
     * though getChannelCount returns only those two.
     */
    public long getAvailableChannels(int index) {
        switch (getChannelCount(index)) {
            case 3:
                return 131079L;
            case 4:
                return 1179655L;
            default:
                throw new IllegalArgumentException();
        }
    }

    public long getOriginalChannels(int index) {
        return 131072L;
    }

    /**
     * Local-table pages report the descriptor's depth and others the screen descriptor's color
     * resolution; createColorModel makes the same choice before raising 5 to 7 to 8.
     */
    public int getPixelSize(int page) {
        GIFPage p = getPage(page);
        if (p.descriptor.useLocalColorMap()) {
            return p.descriptor.getBitsPerPixel();
        } else {
            return screenDescriptor.getColorResolution();
        }
    }
}
