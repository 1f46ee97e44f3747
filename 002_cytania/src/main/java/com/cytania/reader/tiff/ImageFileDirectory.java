package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.Vector;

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

    /** the values of this directory's fields */
    public final IFDGetter get = new IFDGetter(this);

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
    /** the reader or file this directory was read by */
    public Object owner;

    protected RandomAccessInput in;
    protected Vector entries = new Vector();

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
        for (int i = 0; i < count; i++) {
            entries.addElement(new IFDEntry(in, this, byteOrder));
        }
        if (in.length() - in.getFilePointer() >= 4) {
            b = new byte[4];
            in.readFully(b);
            nextOffset = IFDEntry.toInt(b, 0, 4, byteOrder) & 0xffffffffL;
        }
        endOffset = in.getFilePointer();
        readChildren();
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
        subIFDs = (Vector) ifd.subIFDs.clone();
        entries = (Vector) ifd.entries.clone();
    }

    private void readChildren() throws IOException {
        int[] sub = get.ints(SUB_IFDS);
        if (sub != null) {
            for (int i = 0; i < sub.length; i++) {
                ImageFileDirectory child = readChild(sub[i] & 0xffffffffL);
                if (child != null) {
                    subIFDs.addElement(child);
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
        return entries.size();
    }

    public IFDEntry getEntryAt(int i) {
        return (IFDEntry) entries.elementAt(i);
    }

    public IFDEntry getEntryByTag(int tag) {
        for (int i = 0; i < entries.size(); i++) {
            IFDEntry e = (IFDEntry) entries.elementAt(i);
            if (e.tag == tag) {
                return e;
            }
        }
        return null;
    }

    public IFDEntry getEntry(int tag) {
        return getEntryByTag(tag);
    }

    /** number of bytes the directory table takes: count, entries and next offset */
    public int getIfdLength() {
        return 2 + 12 * entries.size() + 4;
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

    /** true if the directory holds image data (strips or tiles) of a full-resolution image */
    public boolean isImage() {
        return hasImageData() && (get.newSubfileType() & 3) == 0;
    }

    /** true if the directory is one page of a multi-page image */
    public boolean isPage() {
        return hasImageData() && (get.newSubfileType() & 2) != 0;
    }

    /** true if the directory holds a reduced-resolution image or an embedded JPEG only */
    public boolean isThumbnail() {
        int type = get.newSubfileType();
        if ((type & 2) != 0) {
            return false;
        }
        return (hasImageData() && (type & 1) != 0) || (!hasImageData() && hasJPEG());
    }

    boolean hasImageData() {
        return get.stripOffsets() != null || get.tileOffsets() != null;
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
        for (int i = 0; i < entries.size(); i++) {
            System.out.println("  " + entries.elementAt(i));
        }
    }
}
