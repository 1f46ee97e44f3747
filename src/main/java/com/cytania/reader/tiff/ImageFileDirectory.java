package com.cytania.reader.tiff;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;

import com.cytania.uio.RandomAccessOutput;
import com.cytania.util.Vector;

import java.io.IOException;
import java.util.Hashtable;

/**
 * An image file directory (IFD) of a TIFF or Exif structure: its entries, its child directories
 * (SubIFDs), the Exif, GPS and interoperability directories it points to, and the offset of
 * the next directory. The field values are read through the getter facet {@link #get} or the
 * getXxx methods.
 */
public class ImageFileDirectory {
    public static final int SUB_IFDS = 330;
    public static final int EXIF_IFD = 34665;
    public static final int GPS_IFD = 34853;
    public static final int INTEROPERABILITY_IFD = 40965;
    /** Photoshop image resource blocks (IRBs) */
    public static final int PHOTOSHOP = 34377;
    public static final ImageResourceBlock[] NO_IRBS = new ImageResourceBlock[0];

    /** the values of this directory's fields */
    public final IFDGetter get = new IFDGetter(this);
    /** the directory's children, resource blocks, IPTC, XMP and thumbnails */
    public final IFDMisc misc = new IFDMisc(this);
    /** what the directory holds (image, page, thumbnail, JPEG stream, mask) */
    public final IFDBool bool = new IFDBool(this);
    /** puts field values into the directory */
    public final IFDSetter set = new IFDSetter(this);
    /** the reader of the image the directory describes, made on first use by its TiffFile */
    public IFDReader reader;
    /** the category of the directory's tags (main, Exif, GPS, interoperability) */
    public String category;
    /** true for the last directory of the chain */
    public boolean lastInChain;
    /** true for a directory made to hold a few entries only (no image of its own) */
    public boolean auxiliary;

    public int byteOrder;
    public int endian;
    public long ifdOffset;
    public long nextOffset;
    public long startOffset;
    public long endOffset;
    public ImageFileDirectory parent;
    public ImageFileDirectory exifIFD;
    public ImageFileDirectory gpsIFD;
    public ImageFileDirectory interoperabilityIFD;
    public Vector subIFDs = new Vector();
    /** the image resource blocks of the Photoshop field */
    public ImageResourceBlock[] irbs = NO_IRBS;
    /** the reader or file this directory was read by */
    public Object owner;

    protected RandomAccessInput in;
    /** the entries in the order read (sorted by tag when saved) */
    protected IFDEntry[] entries0 = new IFDEntry[0];
    protected int entryCount;
    /** the entries by the names of their tags */
    protected Hashtable entriesByName = new Hashtable();

    public ImageFileDirectory() {
    }

    /**
     * Reads the directory at the current position of the input.
     */
    public ImageFileDirectory(RandomAccessInput in, int byteOrder) throws IOException {
        this(in, null, byteOrder);
    }

    public ImageFileDirectory(RandomAccessInput in, Object owner, int byteOrder) throws IOException {
        this(in, owner, byteOrder, null);
    }

    ImageFileDirectory(RandomAccessInput in, Object owner, int byteOrder, ImageFileDirectory parent)
            throws IOException {
        this.in = in;
        this.owner = owner;
        this.byteOrder = byteOrder;
        this.endian = byteOrder;
        this.parent = parent;
        ifdOffset = startOffset = in.getFilePointer();
        byte[] b = new byte[2];
        in.readFully(b);
        int count = IFDEntry.toInt(b, 0, 2, byteOrder);
        if (count * 12L > in.length() - ifdOffset - 2) {
            throw new IOException("Invalid directory entry count " + count + " at " + ifdOffset);
        }
        entryCount = count;
        entries0 = new IFDEntry[count];
        for (int i = 0; i < count; i++) {
            putEntry(new IFDEntry(in, this, byteOrder).toIFD_Entry(), i);
        }
        if (in.length() - in.getFilePointer() >= 4) {
            b = new byte[4];
            in.readFully(b);
            nextOffset = IFDEntry.toInt(b, 0, 4, byteOrder) & 0xffffffffL;
        }
        endOffset = in.getFilePointer();
        lastInChain = nextOffset == 0;
        attachBlocks(273, 279);
        attachBlocks(324, 325);
        attachBlocks(513, 514);
        readChildren();
        IFDEntry photoshop = getEntryByTag(PHOTOSHOP);
        if (photoshop != null) {
            irbs = PSDutils.readIRBs(new IOParameterBlock(photoshop.getRawValue()));
        }
    }

    /**
     * A copy sharing the entries of the given directory.
     */
    public ImageFileDirectory(ImageFileDirectory ifd) {
        in = ifd.in;
        owner = ifd.owner;
        byteOrder = endian = ifd.byteOrder;
        ifdOffset = ifd.ifdOffset;
        nextOffset = ifd.nextOffset;
        startOffset = ifd.startOffset;
        endOffset = ifd.endOffset;
        parent = ifd.parent;
        exifIFD = ifd.exifIFD;
        gpsIFD = ifd.gpsIFD;
        interoperabilityIFD = ifd.interoperabilityIFD;
        subIFDs = new Vector(ifd.subIFDs.toArray());
        entries0 = (IFDEntry[]) ifd.entries0.clone();
        entryCount = entries0.length;
        entriesByName = (Hashtable) ifd.entriesByName.clone();
        irbs = ifd.irbs;
    }

    /**
     * Attaches to the offsets entry the image data blocks (strips, tiles, JPEG stream) it points to,
     * with their lengths from the byte counts entry.
     */
    private void attachBlocks(int offsetsTag, int countsTag) {
        IFDEntry offsets = getEntryByTag(offsetsTag);
        IFDEntry counts = getEntryByTag(countsTag);
        int[] o = offsets instanceof IFD_Entry ? offsets.getInts() : null;
        int[] c = counts != null ? counts.getInts() : null;
        for (int i = 0; o != null && c != null && i < o.length && i < c.length; i++) {
            ((IFD_Entry) offsets).attachBlob(new com.cytania.uio.blob.Blob.RoBlob(in, o[i] & 0xffffffffL, c[i] & 0xffffffffL));
        }
    }

    private void readChildren() throws IOException {
        int[] sub = get.ints(SUB_IFDS);
        if (sub != null) {
            for (int i = 0; i < sub.length; i++) {
                ImageFileDirectory child = readChild(sub[i] & 0xffffffffL);
                if (child != null) {
                    subIFDs.add(child);
                }
            }
        }
        exifIFD = readChild(get.intValue(EXIF_IFD, 0) & 0xffffffffL);
        gpsIFD = readChild(get.intValue(GPS_IFD, 0) & 0xffffffffL);
        interoperabilityIFD = readChild(get.intValue(INTEROPERABILITY_IFD, 0) & 0xffffffffL);
        if (interoperabilityIFD == null && exifIFD != null) {
            interoperabilityIFD = exifIFD.interoperabilityIFD;
        }
    }

    /**
     * Reads the directory at offset, unless it is outside the input or one of this
     * directory's ancestors (a loop).
     */
    private ImageFileDirectory readChild(long offset) {
        for (ImageFileDirectory p = this; p != null; p = p.parent) {
            if (p.ifdOffset == offset) {
                return null;
            }
        }
        try {
            if (offset <= 0 || offset >= in.length()) {
                return null;
            }
            long pos = in.getFilePointer();
            in.seek(offset);
            ImageFileDirectory child = new ImageFileDirectory(in, owner, byteOrder, this);
            in.seek(pos);
            return child;
        } catch (IOException e) {
            return null;
        }
    }

    public RandomAccessInput getIn() {
        return in;
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public long getNextIFDoffset() {
        return nextOffset;
    }

    public long getIfdOffset() {
        return ifdOffset;
    }

    public ImageFileDirectory getParent() {
        return parent;
    }

    public int getEntryCount() {
        return entries0.length;
    }

    public IFDEntry getEntryAt(int i) {
        return entries0[i];
    }

    /** puts the entry at index i of the entries and makes this directory its owner */
    protected void putEntry(IFDEntry e, int i) {
        entries0[i] = e;
        e.ifd = this;
        entriesByName.put(e.getEntryMeta().getName(), e);
    }

    public IFDEntry getEntryByTag(int tag) {
        for (int i = 0; i < entries0.length; i++) {
            if (entries0[i].getTag() == tag) {
                return entries0[i];
            }
        }
        return null;
    }

    /** the entry whose tag has the given name (names are hidden, so they all share one key) */
    public IFDEntry getEntryByName(String name) {
        return (IFDEntry) entriesByName.get(name);
    }

    /** index of the given SubIFD, -1 if it is none of this directory's */
    public int getIndex(ImageFileDirectory ifd) {
        return subIFDs.indexOf(ifd);
    }

    public IFDEntry getEntry(int tag) {
        return getEntryByTag(tag);
    }

    /** number of bytes the directory table takes: count, entries and next offset */
    public int getIfdLength() {
        return 2 + 12 * entries0.length + 4;
    }

    public int length() {
        return getIfdLength();
    }

    public int getIFDCount() {
        return subIFDs.size();
    }

    public ImageFileDirectory getIFDAt(int i) {
        return (ImageFileDirectory) subIFDs.elementAt(i);
    }

    /** the colours, sample sizes and dimensions of the image the directory describes */
    public ImageInfo getImageInfo() {
        int[] bits = get.bitsPerSample();
        int pi = get.photometricInterpretation().value;
        ColorInfo ci;
        if (pi == 3 && get.colorMap() != null) {
            ci = new ColorInfoBuilder().setColorTable(new ColorTable.PlanarColorTableShort(bits[0], get.colorMap(), 3))
                    .setBitsPerSample(bits).create();
        } else {
            int c = pi == 2 ? 10 : pi == 5 ? 6 : pi == 6 ? 3 : pi == 8 ? 9 : pi <= 1 && bits[0] == 1 ? 1 : 12;
            ci = new ColorInfoBuilder().setColorSpace(c).setBitsPerSample(bits).create();
        }
        return new ImageInfo(ci, new LayerInfo[]{new LayerInfo(get.imageWidth(), get.imageHeight())});
    }

    public ImageResourceBlock[] getIRBs() {
        return irbs;
    }

    /** number of thumbnails among the image resource blocks (ids 1033 and 1036) */
    public int getThumbnailCount() {
        return PSDutils.countIRBs(irbs, new int[]{1033, 1036});
    }

    /**
     * A reader of thumbnail i of the image resource blocks: the JPEG data behind the 28 byte
     * thumbnail resource header.
     */
    public ImageReader getThumbnail(int i) throws IOException {
        byte[] data = PSDutils.getIRBsWithThumbnails(irbs)[i].getData();
        byte[] jpeg = new byte[Math.max(0, data.length - 28)];
        System.arraycopy(data, data.length - jpeg.length, jpeg, 0, jpeg.length);
        return new JpegReader(jpeg);
    }

    public ImageFileDirectory getExifIFD() {
        return exifIFD;
    }

    public ImageFileDirectory getGpsIFD() {
        return gpsIFD;
    }

    public ImageFileDirectory getInteroperabilityIFD() {
        return interoperabilityIFD;
    }

    public int getImageWidth() {
        return get.imageWidth();
    }

    public int getImageHeight() {
        return get.imageHeight();
    }

    public int[] getBitsPerSample() {
        return get.bitsPerSample();
    }

    public int getSamplesPerPixel() {
        return get.samplesPerPixel();
    }

    public int getCompression() {
        return get.compression().value;
    }

    public int getPhotometricInterpretation() {
        return get.photometricInterpretation().value;
    }

    public int getPredictor() {
        return get.predictor();
    }

    public int getFillOrder() {
        return get.fillOrder().value;
    }

    public int getT4Options() {
        return get.t4Options().value;
    }

    public int getT6Options() {
        return get.t6Options().value;
    }

    public int getRowsPerStrip() {
        return get.rowsPerStrip();
    }

    public int[] getStripOffsets() {
        return get.stripOffsets();
    }

    public int[] getStripByteCounts() {
        return get.stripByteCounts();
    }

    public int getTileWidth() {
        return get.tileWidth();
    }

    public int getTileHeight() {
        return get.tileLength();
    }

    public int[] getTileOffsets() {
        return get.tileOffsets();
    }

    public int[] getTileByteCounts() {
        return get.tileByteCounts();
    }

    public short[] getColorMap() {
        return get.colorMap();
    }

    public byte[] getJPEGTables() {
        return get.jpegTables();
    }

    public int getJpegSOI() {
        return get.jpegSOI();
    }

    public int getJpegDataLength() {
        return get.jpegDataLength();
    }

    public String getMake() {
        return get.make();
    }

    public String getModel() {
        return get.model();
    }

    /** true if the directory describes a full-resolution image (NewSubfileType bit 0 clear) */
    public boolean isImage() {
        return get.imageWidth() > 0 && (get.newSubfileType().value & 1) == 0;
    }

    /** true if the directory is one page of a multi-page image (NewSubfileType bit 1) */
    public boolean isPage() {
        return get.imageWidth() > 0 && (get.newSubfileType().value & 2) != 0;
    }

    /** true if the directory describes a reduced-resolution image (NewSubfileType bit 0) */
    public boolean isThumbnail() {
        return get.imageWidth() > 0 && (get.newSubfileType().value & 1) != 0;
    }

    /** true if the directory points to an embedded JPEG stream (JPEGInterchangeFormat) */
    public boolean hasJPEG() {
        return get.jpegSOI() > 0 && get.jpegDataLength() > 0;
    }

    public void debug() {
        debug("IFD at " + ifdOffset);
    }

    public void debug(String title) {
        System.out.println(title);
        for (int i = 0; i < entries0.length; i++) {
            System.out.println("  " + entries0[i]);
        }
    }

    /**
     * Writes the directories one after another from offset on, each followed by its values, the
     * image data its strips, tiles or embedded JPEG point to (copied from its input) and its SubIFD,
     * Exif, GPS and interoperability directories; chains them by their next-directory offsets (the
     * last one ends the chain) and keeps in offsets[i] where directory i starts. The entries of each
     * directory are sorted by tag and their entry offsets set to where they were written.
     *
     * @return the offset behind the written data
     */
    public static long saveIFDs(RandomAccessOutput out, ImageFileDirectory[] dirs, long offset, long[] offsets)
            throws IOException {
        int order = out.getByteOrder();
        long pos = offset;
        long previousLink = -1;
        for (int i = 0; i < dirs.length; i++) {
            int bo = order == TiffImageFileHeader.INTEL || order == TiffImageFileHeader.MOTOROLA ? order : dirs[i].byteOrder;
            pos += pos & 1;
            offsets[i] = pos;
            if (previousLink >= 0) {
                writeLink(out, previousLink, pos, bo);
            }
            long end = dirs[i].save(out, pos, bo);
            previousLink = pos + dirs[i].getIfdLength() - 4;
            pos = end;
        }
        return pos;
    }

    static void writeLink(RandomAccessOutput out, long at, long value, int bo) throws IOException {
        byte[] b = new byte[4];
        IFDEntry.putInt(b, 0, 4, (int) value, bo);
        out.seek(at);
        out.write(b);
    }

    /**
     * Writes this directory at pos in byte order bo; returns the offset behind all it wrote.
     */
    long save(RandomAccessOutput out, long pos, int bo) throws IOException {
        IFDEntry[] list = (IFDEntry[]) entries0.clone();
        java.util.Arrays.sort(list, new java.util.Comparator<IFDEntry>() {
            public int compare(IFDEntry a, IFDEntry b) {
                return a.compareTo(b);
            }
        });
        entries0 = list;
        int n = list.length;
        byte[] table = new byte[2 + 12 * n + 4];
        IFDEntry.putInt(table, 0, 2, n, bo);
        long data = pos + table.length;
        long[] childLinks = new long[n];
        for (int i = 0; i < n; i++) {
            IFDEntry e = list[i];
            int at = 2 + 12 * i;
            e.entryOffset = pos + at;
            IFDEntry.putInt(table, at, 2, e.getTag(), bo);
            IFDEntry.putInt(table, at + 2, 2, e.getType(), bo);
            IFDEntry.putInt(table, at + 4, 4, e.getCount(), bo);
            byte[] value = valueFor(e, bo);
            int tag = e.getTag();
            int countTag = tag == 273 ? 279 : tag == 324 ? 325 : tag == 513 ? 514 : -1;
            IFDEntry countsEntry = countTag > 0 ? getEntryByTag(countTag) : null;
            if (countsEntry != null && e instanceof IFD_Entry && ((IFD_Entry) e).blobs.size() > 0) {
                // data blocks made in memory: their lengths are the byte counts
                int[] lengths = new int[((IFD_Entry) e).blobs.size()];
                for (int k = 0; k < lengths.length; k++) {
                    lengths[k] = (int) ((IFD_Entry) e).getBlob(k).getLength();
                }
                if (!java.util.Arrays.equals(lengths, intsOf(countsEntry))) {
                    if (countsEntry.getType() == 3) {
                        short[] l = new short[lengths.length];
                        for (int k = 0; k < l.length; k++) {
                            l[k] = (short) lengths[k];
                        }
                        countsEntry.setValue(l);
                    } else {
                        countsEntry.setValue(lengths);
                    }
                }
            }
            int[] from = intsOf(e);
            int[] counts = intsOf(countsEntry);
            if (from != null && counts != null) {
                int[] to = new int[from.length];
                for (int k = 0; k < from.length && k < counts.length; k++) {
                    to[k] = (int) data;
                    byte[] block = new byte[counts[k]];
                    if (e instanceof IFD_Entry && k < ((IFD_Entry) e).blobs.size()) {
                        ((IFD_Entry) e).getBlob(k).get(0L, block);
                    } else {
                        in.seek(from[k] & 0xffffffffL);
                        in.readFully(block);
                    }
                    out.seek(data);
                    out.write(block);
                    data += block.length + (block.length & 1);
                }
                value = new byte[value.length];
                int size = value.length / Math.max(1, to.length);
                for (int k = 0; k < to.length; k++) {
                    IFDEntry.putInt(value, k * size, size, to[k], bo);
                }
            }
            if (value.length <= 4) {
                childLinks[i] = pos + at + 8;
                System.arraycopy(value, 0, table, at + 8, value.length);
            } else {
                childLinks[i] = data;
                IFDEntry.putInt(table, at + 8, 4, (int) data, bo);
                out.seek(data);
                out.write(value);
                data += value.length + (value.length & 1);
            }
        }
        out.seek(pos);
        out.write(table);
        for (int i = 0; i < n; i++) {
            int tag = list[i].getTag();
            Vector children = new Vector();
            if (tag == SUB_IFDS) {
                children = subIFDs;
            } else if (tag == EXIF_IFD || tag == GPS_IFD || tag == INTEROPERABILITY_IFD) {
                ImageFileDirectory child = tag == EXIF_IFD ? exifIFD : tag == GPS_IFD ? gpsIFD : interoperabilityIFD;
                if (child != null) {
                    children.add(child);
                }
            }
            for (int k = 0; k < children.size() && k < list[i].getCount(); k++) {
                data += data & 1;
                long childAt = data;
                data = ((ImageFileDirectory) children.elementAt(k)).save(out, childAt, bo);
                writeLink(out, childLinks[i] + 4 * k, childAt, bo);
            }
        }
        return data;
    }

    /** the values of an entry of integer type as unsigned ints, or null */
    private static int[] intsOf(IFDEntry e) throws IOException {
        Object v = e == null ? null : e.decodeValue();
        if (v instanceof int[]) {
            return (int[]) v;
        }
        if (v instanceof short[]) {
            short[] s = (short[]) v;
            int[] r = new int[s.length];
            for (int i = 0; i < s.length; i++) {
                r[i] = s[i] & 0xffff;
            }
            return r;
        }
        return null;
    }

    /** the value bytes of an entry in byte order bo */
    private static byte[] valueFor(IFDEntry e, int bo) throws IOException {
        Object v = e.decodeValue();
        if (v instanceof String) {
            byte[] raw = e.bytes();
            return raw != null ? (byte[]) raw.clone() : (v + "\0").getBytes("ISO-8859-1");
        }
        if (v instanceof byte[]) {
            return (byte[]) ((byte[]) v).clone();
        }
        int unit;
        long[] values;
        if (v instanceof short[]) {
            short[] a = (short[]) v;
            unit = 2;
            values = new long[a.length];
            for (int i = 0; i < a.length; i++) {
                values[i] = a[i];
            }
        } else if (v instanceof int[]) {
            int[] a = (int[]) v;
            unit = 4;
            values = new long[a.length];
            for (int i = 0; i < a.length; i++) {
                values[i] = a[i];
            }
        } else if (v instanceof float[]) {
            float[] a = (float[]) v;
            unit = 4;
            values = new long[a.length];
            for (int i = 0; i < a.length; i++) {
                values[i] = Float.floatToIntBits(a[i]);
            }
        } else if (v instanceof double[]) {
            double[] a = (double[]) v;
            unit = 8;
            values = new long[a.length];
            for (int i = 0; i < a.length; i++) {
                values[i] = Double.doubleToLongBits(a[i]);
            }
        } else {
            return new byte[0];
        }
        byte[] b = new byte[values.length * unit];
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < unit; k++) {
                int shift = 8 * (bo == TiffImageFileHeader.INTEL ? k : unit - 1 - k);
                b[i * unit + k] = (byte) (values[i] >>> shift);
            }
        }
        return b;
    }
}
