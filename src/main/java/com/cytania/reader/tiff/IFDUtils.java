/*
 * Static helpers around ImageFileDirectory. The write methods hand off to
 * ImageFileDirectory.saveIFDs and can link the last written directory to a chain that follows it.
 * The entry helpers edit the directory's entries0 array, entryCount and entriesByName directly and
 * keep entryCount equal to the array length. The reading helpers fetch the IPTC field, image
 * resource blocks and thumbnails through PSDutils. Type sizes come from IFDEntry.TYPE_SIZES with
 * the same fallback of 1 byte.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.util.Vector;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Helpers on image file directories: type sizes, adding and removing entries, writing
 * directories, and reading the IPTC, resource block and thumbnail data they hold.
 */
public class IFDUtils {
    /**
     * One shared instance for callers that need an enumeration with no elements.
     */
    public static final Enumeration EMPTY_ENUMERATION = new EmptyEnumeration();

    /** IPTC-NAA field */
    static final int IPTC = 33723;

    public static int getTypeSize(int type) {
        // Unknown types count as one byte, as in IFDEntry.getFieldLength.
        return type > 0 && type < IFDEntry.TYPE_SIZES.length ? IFDEntry.TYPE_SIZES[type] : 1;
    }

    public static int typeSize(int type) {
        return getTypeSize(type);
    }

    /**
     * Writes the directories from offset on (see {@link ImageFileDirectory#saveIFDs}).
     *
     * @return the offset behind the written data
     */
    public static long writeIFDs(RandomAccessOutput out, ImageFileDirectory[] dirs, long offset, long[] offsets)
            throws IOException {
        return ImageFileDirectory.saveIFDs(out, dirs, offset, offsets);
    }

    public static long writeIfds(RandomAccessOutput out, ImageFileDirectory[] dirs, long offset, long[] offsets)
            throws IOException {
        return writeIFDs(out, dirs, offset, offsets);
    }

    /**
     * Writes the directories of the enumeration from offset on; unless last, the last one written
     * points to the offset behind them, where the chain goes on.
     */
    public static long writeIFDs(RandomAccessOutput out, Enumeration<ImageFileDirectory> dirs, long offset, boolean last)
            throws IOException {
        // Copied into an array because saveIFDs takes one.
        Vector list = new Vector();
        while (dirs.hasMoreElements()) {
            list.add(dirs.nextElement());
        }
        ImageFileDirectory[] array = new ImageFileDirectory[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (ImageFileDirectory) list.elementAt(i);
        }
        // Filled by saveIFDs; the last directory's offset locates its link field below.
        long[] offsets = new long[array.length];
        long end = writeIFDs(out, array, offset, offsets);
        if (!last && array.length > 0) {
            // Rounds the end up to an even offset, e.g. 1001 becomes 1002, where the next
            // directory may start.
            end += end & 1;
            // The link is the last four bytes of the last directory, found from its offset plus
            // its length minus 4, and now points to the even end.
            ImageFileDirectory.writeLink(out, offsets[array.length - 1] + array[array.length - 1].getIfdLength() - 4, end,
                    out.getByteOrder());
        }
        return end;
    }

    public static long copyIFDs(RandomAccessOutput out, IFDIterator dirs, long offset, boolean last) throws IOException {
        return writeIFDs(out, dirs, offset, last);
    }

    /** puts the entry into the directory in place of the entry with its tag, if any */
    public static void putEntry(ImageFileDirectory ifd, IFDEntry entry) {
        // Replaces the first entry with the same tag in place, at its index.
        for (int i = 0; i < ifd.entries0.length; i++) {
            if (ifd.entries0[i].getTag() == entry.getTag()) {
                ifd.putEntry(entry, i);
                return;
            }
        }
        // No match: the array grows by one and the entry goes at the end, so tag order is not
        // kept.
        IFDEntry[] e = new IFDEntry[ifd.entries0.length + 1];
        System.arraycopy(ifd.entries0, 0, e, 0, ifd.entries0.length);
        ifd.entries0 = e;
        ifd.entryCount = e.length;
        ifd.putEntry(entry, e.length - 1);
    }

    public static void addEntry(ImageFileDirectory ifd, IFDEntry entry) {
        putEntry(ifd, entry);
    }

    public static void removeEntry(ImageFileDirectory ifd, IFDEntry entry) {
        // Removes by the entry's tag, so whatever entry has that tag goes, not necessarily this
        // object.
        removeEntryByTag(ifd, entry.getTag());
    }

    public static void removeEntry(ImageFileDirectory ifd, int tag) {
        removeEntryByTag(ifd, tag);
    }

    public static void removeEntryByTag(ImageFileDirectory ifd, int tag) {
        // Only the first entry with the tag is removed; its mapping is also dropped from
        // entriesByName through the values view.
        for (int i = 0; i < ifd.entries0.length; i++) {
            if (ifd.entries0[i].getTag() == tag) {
                IFDEntry[] e = new IFDEntry[ifd.entries0.length - 1];
                System.arraycopy(ifd.entries0, 0, e, 0, i);
                System.arraycopy(ifd.entries0, i + 1, e, i, e.length - i);
                ifd.entriesByName.values().remove(ifd.entries0[i]);
                ifd.entries0 = e;
                ifd.entryCount = e.length;
                return;
            }
        }
    }

    /** puts replacement in the place of the child directory old of parent */
    public static void replaceSubIFD(ImageFileDirectory parent, ImageFileDirectory old, ImageFileDirectory replacement) {
        // Old is matched by identity in subIFDs and in the EXIF, GPS and interoperability fields;
        // the parent link is set even when old was found nowhere.
        int i = parent.subIFDs.indexOf(old);
        if (i >= 0) {
            parent.subIFDs.set(i, replacement);
        }
        if (parent.exifIFD == old) {
            parent.exifIFD = replacement;
        }
        if (parent.gpsIFD == old) {
            parent.gpsIFD = replacement;
        }
        if (parent.interoperabilityIFD == old) {
            parent.interoperabilityIFD = replacement;
        }
        replacement.parent = parent;
    }

    /** the IPTC-NAA record of the directory, null if none */
    public static byte[] getIPTC(ImageFileDirectory ifd) {
        IFDEntry e = ifd.getEntryByTag(IPTC);
        // Raw value bytes, not decoded by type.
        return e != null ? e.bytes() : null;
    }

    /** the IPTC record among the directory's image resource blocks (id 1028), null if none */
    public static byte[] getPspIPTC(ImageFileDirectory ifd) {
        // Only the first matching block is used.
        ImageResourceBlock[] irbs = PSDutils.getIRBs(ifd.irbs, new int[]{1028});
        return irbs.length > 0 ? irbs[0].getData() : null;
    }

    public static boolean saveThumbnail(ImageFileDirectory ifd, OutputStream os) throws IOException {
        return saveThumbnail(ifd, 0, os);
    }

    /**
     * Writes the JPEG data of thumbnail n of the image resource blocks (behind the 28 byte thumbnail
     * resource header); false if there is no such thumbnail.
     */
    public static boolean saveThumbnail(ImageFileDirectory ifd, int n, OutputStream os) throws IOException {
        ImageResourceBlock[] thumbs = PSDutils.getIRBsWithThumbnails(ifd.irbs);
        // An index out of range gives false rather than an exception.
        if (n < 0 || n >= thumbs.length) {
            return false;
        }
        byte[] data = thumbs[n].getData();
        // The 28 header bytes are skipped; a block with no bytes beyond them counts as no
        // thumbnail.
        if (data.length <= 28) {
            return false;
        }
        os.write(data, 28, data.length - 28);
        return true;
    }

    public static void debug(ImageFileDirectory ifd, String prefix) {
        ifd.debug(prefix);
    }
}
