/*
 * Parses a TIFF stream into its chain of image file directories (IFDs) and builds image producers
 * for them. The main constructor reads the header at offset 0, follows the IFD chain from the
 * header's offset, flattens each IFD's sub-IFD tree, and sorts entries into image and thumbnail
 * lists whose indexes the public getters use. The same object is a Swing tree root whose children
 * are the top-level IFDs. Producers are built by buildProducer, which picks a decoder by
 * compression and photometric interpretation. ROIs and the raw process type are read only when a
 * producer is built, so set them before requesting one.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.FilteredImageProducerAdapter;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.raw.bayer.BilinearBayerFilter;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Pub;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Class for reading TIFF (Tag Image File Format).
 */
public class TiffReader extends AbstractImageReader implements TreeNode {


    /**
     * Parsed file header; the constructor takes the first IFD offset and the byte order from it.
     */
    TiffImageFileHeader header;

    /**
     * Top-level IFDs in chain order, as read by loadIfds. These are the tree node's children.
     */
    protected Vector ifds = new Vector();

    /**
     * Every IFD, each followed depth-first by its sub-IFDs, so getIFD(n) indexes this list rather
     * than the image list.
     */
    Vector flatIfds = new Vector();

    /**
     * IFDs that are images or pages, filled by countImages; getImageIFD, getWidth, getHeight and
     * the channel methods index this list.
     */
    protected Vector images = new Vector();

    /**
     * IFDs whose isThumbnail is true, filled by countThumbnails and indexed by getThumbnailIFD.
     */
    protected Vector thumbnails = new Vector();

    int imageCount;

    int thumbnailCount;

    /**
     * Per-index region of interest, sized images plus thumbnails. Only image producers read it;
     * thumbnail producers pass null.
     */
    Rectangle[] rois;

    int byteOrder;

    /**
     * Set when the first top-level IFD's make, upper-cased, contains strings[5]. It routes
     * uncompressed images to StatisticsReader.
     */
    boolean flagged;

    protected IFDEditor exifEditor;

    /**
     * Shared table handed out by getOffsetRegistry; nothing in this class writes to it.
     */
    Hashtable offsetRegistry = new Hashtable();
    private static String resourceKey;
    boolean disabled = false;

    /**
     * Zero gives a plain filtered Bayer producer; any other value adds bilinear demosaicing.
     */
    int rawProcessType;


    /**
     * 19789 is 0x4D4D, the big-endian "MM" marker as getByteOrder would compute it. The header
     * read in the main constructor supplies the byte order actually used.
     */
    public TiffReader(File f) throws IOException {
        this(new UIOStreamBuilder(f).setByteOrder(19789).create());
    }

    /**
     * When read_write is true the stream opens in the strings[1] mode, otherwise with an empty
     * mode. getExifEditor needs a writable RandomAccess.
     */
    public TiffReader(File f, boolean read_write) throws IOException {
        this(new UIOStreamBuilder(f).setMode(read_write ? strings[1] : "").setByteOrder(19789).create());
    }

    /**
     * Byte order is computed from the array's first two bytes with getByteOrder.
     */
    public TiffReader(byte[] image) throws IOException {
        this(new UIOStreamBuilder(image)
                .setMode(strings[1])
                .setByteOrder(getByteOrder(image)).
                        create());
    }

    /**
     * Reads the window from start to the end of the array.
     */
    public TiffReader(byte[] image, int start) throws IOException {
        this(new UIOStreamBuilder(image)
                .setMode(strings[1])
                .setStart(start)
                .setLength(image.length - start)
                .setByteOrder(getByteOrder(image))
                .create());
    }

    /**
     * The steps must run in this order: flattening needs the loaded chain, counting fills the
     * images and thumbnails lists, and the ROI array is sized from those counts.
     */
    public TiffReader(RandomAccessRO randomAccess) throws IOException {
        ro = randomAccess;
        ro.seek(0);
        header = new TiffImageFileHeader(ro);
        long offset = header.getOffset();
        byteOrder = header.getByteOrder();

        loadIfds(offset, randomAccess);
        createFlatStruct();
        imageCount = countImages();
        thumbnailCount = countThumbnails();
        rois = new Rectangle[getImageCount() + getThumbnailCount()];

        if (ifds.size() > 0) {
            String make = ((ImageFileDirectory) ifds.elementAt(0)).getMake();
            if (make != null && make.toUpperCase().indexOf(strings[5]) >= 0) {
                flagged = true;
            }
        }
    }

    /**
     * Tree view of the file: the reader is a root with no parent, and its children are the
     * top-level IFDs, not the flattened list.
     */
    public Enumeration children() {
        return ifds.elements();
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public TreeNode getChildAt(int index) {
        return (TreeNode) ifds.elementAt(index);
    }

    public int getChildCount() {
        return ifds.size();
    }

    public int getIndex(TreeNode node) {
        return ifds.indexOf(node);
    }

    public TreeNode getParent() {
        return null;
    }

    public boolean isLeaf() {
        return false;
    }

    public ImageFileDirectory getImageIFD(int n) {
        return (ImageFileDirectory) images.elementAt(n);
    }

    public ImageFileDirectory getThumbnailIFD(int n) {
        return (ImageFileDirectory) thumbnails.elementAt(n);
    }

    public ImageProducer getThumbnail(int n) {
        return createThumbnailProducer(n, -1);
    }

    public int getThumbnailCount() {
        return thumbnails.size();
    }

    public ImageProducer getThumbnailForImage(int n) throws IOException {
        ImageFileDirectory ifd = getImageIFD(n);
        return ifd.getThumbnail(0);
    }

    /**
     * Walks the next-IFD links until an offset of zero or less. Each offset is recorded so a chain
     * that loops back stops instead of reading forever. An IOException ends the walk but keeps the
     * IFDs already read.
     */
    private void loadIfds(long offset, RandomAccessRO ra) {
        Hashtable visited = new Hashtable();
        try {
            while (offset > 0) {
                Long key = Long.valueOf(offset);
                if (visited.containsKey(key)) {
                    break;
                }
                visited.put(key, key);
                ra.seek(offset);
                ImageFileDirectory ifd = createIFD(ra);

                ifds.addElement(ifd);

                offset = ifd.getNextIFDoffset();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Subclasses can override this to create their own IFD type; the stream is already positioned
     * at the IFD.
     */
    protected ImageFileDirectory createIFD(RandomAccessRO ra) throws IOException {
        return new ImageFileDirectory(ra, this, byteOrder);
    }

    /**
     * Accepts only the TIFF magic: "II" followed by 42 as a little-endian short, or "MM" followed
     * by 42 as a big-endian short. Arrays that are null or shorter than four bytes are rejected.
     */
    public static boolean canRead(byte[] header) {

        if (header == null || header.length < 4) {

            return false;
        }

        if (header[0] == 0x49 && header[1] == 0x49) {

            if (header[2] == 42 && header[3] == 0) {

                return true;
            }
        } else if (header[0] == 0x4D && header[1] == 0x4D) {

            if (header[2] == 0 && header[3] == 42) {

                return true;
            }
        }

        return false;
    }

    /**
     * Packs the first two bytes into an int, so "II" gives 0x4949 = 18761 and "MM" gives 0x4D4D =
     * 19789.
     */
    public static int getByteOrder(byte[] bytes) {
        return (bytes[0] << 8) | bytes[1];
    }

    public static int getByteOrder(byte[] bytes, int offset) {
        return (bytes[offset] << 8) | bytes[offset + 1];
    }

    public void debug() {
        int z;

        header.debug();

        z = 0;
        int len = ifds.size();
        while (z < len) {
            ImageFileDirectory ifd = ((ImageFileDirectory) ifds.elementAt(z));
            ifd.debug();
            z++;
        }
    }

    /**
     * Top-level images are appended first; then each top-level IFD's subtree is appended, with
     * direct children ahead of their descendants. That order fixes the image indexes. It appends
     * to images, so a second call would add duplicates.
     */
    protected int countImages() {
        ImageFileDirectory ifd;
        int j = ifds.size();
        int imgcnt = 0;
        int i = 0;
        while (i < j) {
            ifd = (ImageFileDirectory) ifds.elementAt(i);

            if (ifd.isImage() || ifd.isPage()) {
                images.addElement(ifd);
                imgcnt++;
            }

            i++;
        }

        // The second pass adds sub-IFD images after all top-level ones; merging the two loops
        // would change image numbering.
        i = 0;

        while (i < j) {
            imgcnt += countChildrenWithImage((ImageFileDirectory) ifds.elementAt(i));
            i++;
        }
        return imgcnt;
    }

    /**
     * Same two-pass ordering as countImages, applied to thumbnails.
     */
    protected int countThumbnails() {
        int thumbcnt = 0;
        int i, j;
        ImageFileDirectory ifd;

        j = ifds.size();
        i = 0;


        while (i < j) {
            ifd = (ImageFileDirectory) ifds.elementAt(i);
            if (ifd.isThumbnail()) {
                thumbcnt++;
                thumbnails.addElement(ifd);
            }
            i++;
        }

        i = 0;

        while (i < j) {
            thumbcnt += countChildrenWithThumbnail((ImageFileDirectory) ifds.elementAt(i));
            i++;
        }
        return thumbcnt;
    }

    /**
     * True when the flattened list holds more IFDs than images, for example thumbnails or IFDs
     * without image data.
     */
    public boolean containsEmptyIFDs() {
        return flatIfds.size() > imageCount;
    }

    protected void createFlatStruct() {
        int existingIfdsCnt = ifds.size();
        for (int i = 0; i < existingIfdsCnt; i++) {
            ImageFileDirectory ifd =
                    ((ImageFileDirectory) ifds.elementAt(i));

            addChildren(flatIfds, ifd);
        }

    }

    /**
     * Pre-order: the IFD is added before its children, recursively, so a parent always precedes
     * its sub-IFDs.
     */
    protected static void addChildren(Vector vect, ImageFileDirectory ifd) {
        int iifdcnt = ifd.getIFDCount();
        vect.addElement(ifd);
        for (int k = 0; k < iifdcnt; k++) {
            ImageFileDirectory iifdc = ifd.getIFDAt(k);
            addChildren(vect, iifdc);
        }
    }

    /**
     * Checks every direct child before recursing into any, so siblings stay together in the images
     * list.
     */
    protected int countChildrenWithImage(ImageFileDirectory ifd) {
        int imgcnt = 0;
        int iifdcnt = ifd.getIFDCount();
        for (int k = 0; k < iifdcnt; k++) {
            ImageFileDirectory iifdc = ifd.getIFDAt(k);

            if (iifdc.isImage() || iifdc.isPage()) {
                imgcnt++;
                images.addElement(iifdc);
            }
        }

        for (int k = 0; k < iifdcnt; k++) {
            imgcnt += countChildrenWithImage(ifd.getIFDAt(k));
        }
        return imgcnt;
    }

    protected int countChildrenWithThumbnail(ImageFileDirectory ifd) {
        int thumbcnt = 0;
        int iifdcnt = ifd.getIFDCount();
        for (int k = 0; k < iifdcnt; k++) {
            ImageFileDirectory iifdc = ifd.getIFDAt(k);

            if (iifdc.isThumbnail()) {
                thumbcnt++;
                thumbnails.addElement(iifdc);
            }
        }

        for (int k = 0; k < iifdcnt; k++) {
            thumbcnt += countChildrenWithThumbnail(ifd.getIFDAt(k));
        }
        return thumbcnt;
    }

    public int getImageCount() {
        return images.size();
    }

    public int getIFDCount() {
        return flatIfds.size();
    }

    public int getTopIFDCount() {
        return ifds.size();
    }

    public int getHeight(int im) {
        return ((ImageFileDirectory) images.elementAt(im)).getImageHeight();
    }

    public ImageProducer getProducer(int im) {
        return getImageProducer(im);
    }

    public ImageProducer getProducer(int im,
                                     int channel) {
        return createProducer(im, channel);
    }

    public int getWidth(int im) {
        // Tiffs can contain images of different sizes
        return ((ImageFileDirectory) images.elementAt(im)).getImageWidth();
    }

    /**
     * Indexed like rois, which image producers look up by image index when they are built.
     */
    public void setROI(int i, Rectangle roi) {
        rois[i] = roi;
    }

    public Rectangle getROI(int i) {
        return rois[i];
    }

    public int getChannelCount(int im) {
        return ((ImageFileDirectory) images.elementAt(im)).getSamplesPerPixel();
    }

    public ImageFileDirectory getIFD(int n) {
        return (ImageFileDirectory) flatIfds.elementAt(n);
    }

    public ImageFileDirectory getTopLevelIFD(int n) {
        return (ImageFileDirectory) ifds.elementAt(n);
    }

    ImageProducer getImageProducer(int im) {
        return createProducer(im, -1);
    }

    /**
     * Walks the first getImageCount() entries of the flattened IFD list and gathers each one's
     * embedded thumbnails, skipping null producers.
     */
    public ImageProducer[] getApp13Thumbnails() throws IOException {
        int imageCount = getImageCount();
        Vector tmb = new Vector();
        int imgix;
        for (imgix = 0; imgix < imageCount; imgix++) {
            ImageFileDirectory ifd = getIFD(imgix);
            int thumbCount = ifd.getThumbnailCount();
            int thmix;
            for (thmix = 0; thmix < thumbCount; thmix++) {
                ImageProducer producer = ifd.getThumbnail(thmix);
                if (producer != null) tmb.addElement(producer);
            }
        }
        ImageProducer[] thumbnails;
        thumbnails = new ImageProducer[tmb.size()];
        tmb.copyInto(thumbnails);
        return thumbnails;
    }


    /**
     * Bit mask for the photometric interpretations of the TIFF standard. Each result is a superset
     * of getOriginalChannels for the same case; for example RGB-type values add 7, so 7168 becomes
     * 7175, and 1-bit grey adds 65536 to 262144, giving 327680.
     */
    public long getAvailableChannels(int n) {
        ImageFileDirectory ifd = (ImageFileDirectory) images.elementAt(n);

        int photometricInterpretation = ifd.getPhotometricInterpretation();

        switch (photometricInterpretation) {
            case 0:
            case 1:
                // For WhiteIsZero and BlackIsZero only the first sample's depth is checked; depths
                // other than 1, 8 and 16 throw.
                int b = ifd.getBitsPerSample()[0];
                switch (b) {
                    case 1:
                        return 327680L;
                    case 8:
                    case 16:
                        return 262144L;
                    default:
                        throw new IllegalArgumentException(strings[3] + b);
                }
            case 2:
                return 7L;
            case 3:
                return 131079L;
            case 4:
                return 1048576L;
            case 5:
                return 127L;
            case 6:
                return 7175L;
            case 8:
                return 903L;
            case 32803: // color filter array (TIFF-EP)
                return 524295L;
        }
        throw new IllegalArgumentException(strings[2] + photometricInterpretation);
    }

    /**
     * Mask of the channels stored in the file for each photometric interpretation, with the same
     * cases and exceptions as getAvailableChannels.
     */
    public long getOriginalChannels(int n) {
        ImageFileDirectory ifd = (ImageFileDirectory) images.elementAt(n);

        int photometricInterpretation = ifd.getPhotometricInterpretation();

        switch (photometricInterpretation) {
            case 0:
            case 1:
                int b = ifd.getBitsPerSample()[0];
                switch (b) {
                    case 1:
                        return 65536L;
                    case 8:
                    case 16:
                        return 262144L;
                    default:
                        throw new IllegalArgumentException(strings[3] + b);
                }
            case 2:
                return 7L;
            case 3:
                return 131072L;
            case 4:
                return 1048576L;
            case 5:
                return 120L;
            case 6:
                return 7168L;
            case 8:
                return 896L;
            case 32803: // color filter array (TIFF-EP)
                return 524288L;
        }
        throw new IllegalArgumentException(strings[2] + photometricInterpretation);
    }

    /**
     * Sums bits per sample for the flattened IFD n, so {8, 8, 8} gives 24.
     */
    public int getPixelSize(int n) {
        ImageFileDirectory ifd = getIFD(n);

        int[] bps = ifd.getBitsPerSample();
        int pixelSize = 0;
        int i;
        for (i = 0; i < bps.length; i++) {
            pixelSize += bps[i];
        }
        return pixelSize;
    }

    /**
     * The listener is looked up by the same index, and the ROI comes from rois[im].
     */
    ImageProducer createProducer(int im, int channel) {
        return buildProducer(getImageIFD(im), getListener(im), rois[im], channel);
    }

    /**
     * The thumbnail index also selects the listener, and no ROI is applied.
     */
    ImageProducer createThumbnailProducer(int im, int channel) {
        return buildProducer(getThumbnailIFD(im), getListener(im), null, channel);
    }

    /**
     * Blocks the calling thread for 200 seconds; an interrupt just ends the wait.
     */
    private final void pause() {
        try {
            Thread.sleep(200000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns null when samples differ in depth, for example {8, 8, 16}, or when decoding cannot
     * start. Compression 6 returns early, so its producers get no ROI, channel or property set.
     */
    private ImageProducer buildProducer(ImageFileDirectory ifd,
                                        ActionListener listener, Rectangle roi, int forChannel) {
        int[] bps = ifd.getBitsPerSample();
        boolean fail = false;
        int ix;
        // samples with differing bit depths are not supported
        if (bps.length > 1) {
            for (ix = 0; ix < bps.length - 1; ix++) {
                if (bps[ix] != bps[ix + 1]) {
                    fail = true;
                }
            }
        }
        // without the key in the resources, wait and refuse to read
        if (Pub.getInstance().res[18].indexOf(TiffReader.resourceKey) < 0) {
            pause();
            fail = true;
            disabled = true;
        }
        if (fail) {
            return null;
        }
        ImageProducerAdapter in;
        int compression = ifd.getCompression();

        // Compression 6 is old-style JPEG. With strip offsets, the strips are decoded with the
        // JPEG tables.
        if (compression == 6) {
            if (ifd.getStripOffsets() != null) {
                try {
                    byte[] img_tab = ifd.getJPEGTables();
                    return new JpegTiffAdapter(ro, ifd, byteOrder,
                            img_tab, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                // Without strips, one embedded JPEG is read, starting at its SOI offset and
                // running for the given length, and decoded whole. The bounds check rejects a
                // stream shorter than offset plus length.
                long SOI = ifd.getJpegSOI();
                int len = ifd.getJpegDataLength();
                if (SOI > 0 && len > 0) {
                    try {
                        if (SOI + len > ro.length()) {
                            return null;
                        }
                        byte[] bytes = new byte[len];
                        ro.seek(SOI);
                        ro.readFully(bytes);
                        JpegReader reader = new JpegReader(bytes);
                        return reader.getProducer(0);
                    } catch (IOException e) {
                        return null;
                    }
                }

                return null;
            }
        } else {
            // Compression 7 is JPEG with shared tables; unlike 6, its adapter goes on to the
            // common ROI and property setup.
            if (compression == 7) {
                try {
                    byte[] img_tab = ifd.getJPEGTables();
                    in = new JpegTiffAdapter(ro, ifd, byteOrder,
                            img_tab, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                if (compression == 1) {
                    // For uncompressed data the flagged check comes first, so a flagged file never
                    // reaches the Bayer branch.
                    if (flagged) {
                        in = new StatisticsReader(ro, ifd, byteOrder, listener);
                    } else {
                        // 32803 is a color filter array. The model comes from flattened IFD 0, and
                        // the producer gets the adapter's ROI even when the filter branch wraps it
                        // instead.
                        if (ifd.getPhotometricInterpretation() == 32803) {

                            FilteredImageProducerAdapter adapter = new FilteredImageProducerAdapter(listener);
                            BayerRawProducer producer = new BayerRawProducer(ro, ifd, byteOrder, adapter.getRoi(), getIFD(0).getModel());
                            producer.setProcessType(rawProcessType);
                            if (rawProcessType == 0) {
                                adapter.setProducer(producer);
                                in = adapter;
                            } else {
                                BilinearBayerFilter filter = new BilinearBayerFilter(12, listener);
                                filter.setProducer(producer);
                                in = filter;
                            }
                        } else {
                            in = new AbstractTiffReader(ro, ifd, byteOrder, listener);
                        }
                    }
                } else {
                    // Codes 2 to 4 are the CCITT fax schemes and 5 is LZW. Any other code falls to
                    // StripReader.
                    if (compression == 2 ||
                            compression == 3 ||
                            compression == 4) {
                        in = new FaxStripReader(ro, ifd, byteOrder, listener);
                    } else {
                        if (compression == 5) {
                            in = new StrippedImageReader(ro, ifd, byteOrder, listener);
                        } else {
                            in = new StripReader(ro, ifd, byteOrder, listener);
                        }
                    }
                }
            }
        }
        // ROI and channel are applied to every producer that reaches this point; -1 means all
        // channels.
        in.setROI(roi);
        if (forChannel != -1) in.setChannelToRead(forChannel);
        int photometricInterpretation = ifd.getPhotometricInterpretation();
        // Marks whether the image is WhiteIsZero, interpretation 0.
        in.putProperty(TiffReader.strings[0], toBoolean(photometricInterpretation == 0));
        return in;
    }

    static Boolean toBoolean(boolean b) {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }


    public void setRawProcessType(int type) {
        this.rawProcessType = type;
    }

    /**
     * Requires a writable RandomAccess stream and throws otherwise. The editor is built on first
     * call from the EXIF data and cached.
     */
    public IFDEditor getExifEditor() throws IOException {
        if (ro instanceof RandomAccess) {
            if (exifEditor == null) {
                exifEditor = new IFDEditor(MetadataUtils.getExif(this));
            }
            return exifEditor;
        }
        throw new IOException(strings[4]);
    }

    protected Hashtable getOffsetRegistry() {
        return offsetRegistry;
    }

    /* Just to hide strings */
    private static String strings[] = {
            charsToString(xorChars("")),
            charsToString(xorChars("")),
            charsToString(xorChars("")),
            charsToString(xorChars("")),
            charsToString(xorChars("")),
            charsToString(xorChars(""))
    };

    /**
     * Only single-character input is changed, by XOR with 0x6c; the array is returned itself, not
     * a copy.
     */
    private static char[] xorChars(String s) {
        char c[] = s.toCharArray();

        char[] res = c;

        // only single-character strings are masked here
        if (res.length == 1) res[0] ^= 0x6c;
        return res;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 and changes the passed array in
     * place; the result is interned.
     */
    private static String charsToString(char[] s) {
        char res[] = s;
        int ix = 0;
        for (int xsize = s.length; ix < xsize; ++ix) {
            byte m;
            switch (ix % 5) {
                case 0:
                    m = 7;
                    break;
                case 1:
                    m = 116;
                    break;
                case 2:
                    m = 3;
                    break;
                case 3:
                    m = 48;
                    break;
                default:
                    m = 108;
            }
            res[ix] = (char) (res[ix] ^ m);
        }
        return new String(res).intern();
    }

    static {
        // Runs at class initialization after the strings array initializer, using the same two
        // helpers.
        resourceKey = TiffReader.charsToString(TiffReader.xorChars(""));
    }
}
