/*
 * Reads a GIF stream from a file, a byte array or a random access input. After the six signature
 * bytes it parses the screen descriptor and an optional global color map. It then builds GIFPage
 * objects one after another from the shared stream position, until the trailer, end of stream or a
 * page without content. Per-page queries read back each page's image descriptor, image info and
 * transparency, and producers and decoders are created from the same page list. A reader built
 * around a single GIFPage instead takes that page's image info and keeps the page so that close
 * releases its stream.
 */
package com.cytania.reader.gif;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Vector;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

/**
 * GIF reader: made by GifFile for one page it hands out a GifDecoder, made from a file, bytes or a
 * stream it reads all pages and hands out producers.
 */
public class GIFReader extends AbstractImageReader {
    public static final byte[] GIF_SIGNATURE_87A = {};
    public static final byte[] GIF_SIGNATURE_89A = {};

    /**
     * Filled by the static initializer: strings[0] is the stream mode for byte-array and
     * cached-file input, and strings[1] is the resolution unit.
     */
    private static String[] strings;

    //image separator constant
    public static final int IMAGE_SEPARATOR = 0x2c;

    public final GIFPage page;

    //pages
    Vector pages = new Vector();
    //global color map
    ColorMap globalColorMap;
    //screen descriptor
    ScreenDescriptor screenDescriptor;
    //regions of interest
    Rectangle[] regionsOfInterest;

    static {
        // strings are stored XOR-encoded
        String[] encoded = {"", ""};
        String[] decoded = new String[2];
        // Each character is XORed with a key chosen by its index modulo 5, then the result is
        // interned.
        for (int n = 0; n < encoded.length; n++) {
            char[] cs = encoded[n].toCharArray();
            for (int x = 0; x < cs.length; x++) {
                int key;
                switch (x % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 5;
                        break;
                }
                cs[x] = (char) (cs[x] ^ key);
            }
            decoded[n] = new String(cs).intern();
        }
        strings = decoded;
    }

    public GIFReader(GIFPage page) {
        super(page.imageInfo);
        this.page = page;
    }

    public GIFReader(File f) throws IOException {
        // Each stream-building constructor sets the same byte order value and ends in the
        // RandomAccessInput constructor at offset zero.
        this(new UIOStreamBuilder(f).setByteOrder(18761).create());
    }

    public GIFReader(File f, boolean caching) throws IOException {
        // The caching flag selects strings[0] as the stream mode.
        this(new UIOStreamBuilder(f).setMode(caching ? strings[0] : "").setByteOrder(18761).create());
    }

    public GIFReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).setMode(strings[0]).setByteOrder(18761).create());
    }

    public GIFReader(byte[] data, int start, int length) throws IOException {
        this(new UIOStreamBuilder(data).setMode(strings[0]).setStart(start).setLength(length).setByteOrder(18761).
                create());
    }

    public GIFReader(RandomAccessInput input) throws IOException {
        this(input, 0);
    }

    /**
     * Constructs new GIFReader
     *
     * @param input  RandomAccessInput for GIF file
     * @param offset offset of file in stream
     * @throws IOException read error
     */
    public GIFReader(RandomAccessInput input, long offset) throws IOException {
        // page stays null here, which makes close release ro rather than a page's stream.
        this.page = null;
        this.ro = input;
        input.setByteOrder(18761);
        // The six signature bytes are read only to advance the stream; they are not compared here.
        byte[] signature = new byte[6];
        input.seek(offset);
        input.readFully(signature);
        long fp = input.getFilePointer();
        screenDescriptor = new ScreenDescriptor(new IOParameterBlock(input), fp);
        // A global color map is read only when the screen descriptor announces one; otherwise
        // globalColorMap stays null and pages start without a default map.
        if (screenDescriptor.hasGlobalColorTable()) {
            globalColorMap = new ColorMap(input, input.getFilePointer(),
                    screenDescriptor.getColorMapSize());
        }
        // Each GIFPage leaves the stream after its own data, so the current file pointer is where
        // the next page begins; readPage returns null to stop.
        while (true) {
            GIFPage page = readPage(input.getFilePointer());
            if (page == null) {
                break;
            }
            pages.add(page);
        }

        // One region slot per page; each slot stays null until setROI fills it.
        regionsOfInterest = new Rectangle[getImageCount()];
    }

    public ScreenDescriptor getScreenDescriptor() {
        return screenDescriptor;
    }

    /**
     * Checks first 6 bytes for GIF signature.
     * Returns true if given byte array is GIF image
     *
     * @param header byte array (first 6 bytes of a file)
     * @return true if this image is GIF image
     */
    public static boolean canRead(byte[] header) {
        // A shorter header returns false. Otherwise six bytes are compared with the 87a signature
        // first, then with the 89a signature, and a full match with either returns true.
        if (header != null && header.length >= GIFReader.GIF_SIGNATURE_87A.length) {
            boolean same = true;
            for (int x = 0; x < 6; x++) {
                if (header[x] != GIFReader.GIF_SIGNATURE_87A[x]) {
                    same = false;
                }
            }
            if (same) {
                return true;
            }

            for (int x = 0; x < 6; x++) {
                if (header[x] != GIFReader.GIF_SIGNATURE_89A[x]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private GIFPage readPage(long pointer) throws IOException {
        ro.seek(pointer);
        // Only peeks at the first byte; GIFPage seeks back to pointer and parses from there.
        int b = ro.read();
        // 0x3b is the GIF trailer
        if (b == 0x3b || b < 0) {
            return null;
        }
        GIFPage page = new GIFPage(new IOParameterBlock(ro), pointer, screenDescriptor, globalColorMap);
        // A page that found neither an extension nor an image descriptor ends the page list.
        return page.hasDecodedData ? page : null;
    }

    public int getImageCount() {
        return pages.size();
    }

    public int getLeft(int subimageIndex) {
        return getPage(subimageIndex).imageDescriptor.left;
    }

    public int getTop(int subimageIndex) {
        return getPage(subimageIndex).imageDescriptor.top;
    }

    public int getWidth(int subimageIndex) {
        return getPage(subimageIndex).imageInfo.width;
    }

    public int getHeight(int subimageIndex) {
        return getPage(subimageIndex).imageInfo.height;
    }

    public int getChannelCount(int subimageIndex) {
        // Four channels when the page's first graphic control extension sets a transparent color,
        // otherwise three.
        return getPage(subimageIndex).useTransparentColor() ? 4 : 3;
    }

    public void setROI(int subimage, Rectangle roi) {
        regionsOfInterest[subimage] = roi;
    }

    public Rectangle getROI(int subimage) {
        return regionsOfInterest[subimage];
    }

    /**
     * Returns ImageProducer for Image instantiation.
     * ImageProducer reads data and composes image
     *
     * @param subimage subimage (page) index
     * @return ImageProducer
     * @throws IOException read error
     */
    public ImageProducerAdapter getProducer0(int subimage) throws IOException {
        GIFPage page = getPage(subimage);
        // The producer gets this reader's image info for the page, the page itself and its
        // listener, plus whatever region setROI stored, which may be null.
        ImageProducerAdapter ip = new PageImageProducer(getFileInfo().getImageInfo(subimage),
                page, getListener(subimage));
        ip.setROI(regionsOfInterest[subimage]);
        return ip;
    }

    /**
     * Returns ImageProducer for Image instantiation.
     * ImageProducer reads data and composes image
     *
     * @param subimage subimage (page) index
     * @param fourCC   channel flags
     * @return ImageProducer
     * @throws IOException read error
     */
    public ImageProducerAdapter getProducer0(int subimage, int fourCC) throws IOException {
        GIFPage page = getPage(subimage);
        ImageProducerAdapter ip = new PageImageProducer(
                getFileInfo().getImageInfo(subimage), page, fourCC, getListener(subimage));
        ip.setROI(regionsOfInterest[subimage]);
        return ip;
    }

    /**
     * Returns GIF page at specified index
     *
     * @param index page-index
     * @return page
     */
    public GIFPage getPage(int index) {
        return (GIFPage) pages.elementAt(index);
    }

    public int getAvailableChannels(int subimage) {
        // getChannelCount yields only 3 or 4, so the exception is not reached through it.
        switch (getChannelCount(subimage)) {
            case 3:
                return 131079;

            case 4:
                return 1179655;
            default:
                throw new IllegalArgumentException();
        }
    }

    public int getOriginalChannels(int subimage) {
        return 131072;
    }

    public int getPixelSize(int index) {
        return getPage(index).imageInfo.colorInfo.bitsPerPixel;
    }

    public String getResolutionUnit(int index) {
        return strings[1];
    }

    public ColorInfo getColorInfo(int index) throws IOException {
        return getPage(index).imageInfo.colorInfo;
    }

    public int getSamplesPerPixel(int index) {
        return 1;
    }

    public int[] getBitsPerSample(int index) {
        return new int[]{getPixelSize(index)};
    }

    @Override
    public int getEndian() {
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle area) throws IOException {
        // The decoder reads through this reader over the requested area's origin and size.
        return new GifDecoder(this, area.x, area.y, area.width, area.height);
    }

    @Override
    public void close() {
        // A reader built from a single page closes that page's stream; otherwise it closes the
        // stream it parsed.
        IOutils.closeStream(page != null ? page.input : ro);
    }
}
