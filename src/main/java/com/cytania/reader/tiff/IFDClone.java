/*
 * Builds an editable TIFF image file directory, either as a copy of another directory or from
 * given entries. Entries are wrapped in IFDEntryClone and kept in entries0 in ascending tag order:
 * addEntry inserts by tag or replaces an entry with the same tag. Sub-directories live in subIFDs,
 * and the add, insert, set and remove methods keep each child's parent link in step. setExifIFD
 * and setInteroperabilityIFD store a cloned directory and also add the matching pointer entry.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.MetadataUtils;
import com.cytania.util.Vector;

import java.io.IOException;

public class IFDClone extends ImageFileDirectory {

    /**
     * Entries and sub-directories are copied, so editing these lists leaves org's lists unchanged;
     * the input stream, byte order and parent are shared with org.
     */
    public IFDClone(ImageFileDirectory org) {
        entryCount = org.getEntryCount();
        entries0 = new IFDEntry[entryCount];
        for (int i = 0; i < entryCount; i++) {
            putEntry(new IFDEntryClone(org.getEntryAt(i)), i);
        }

        if (org.subIFDs != null) {
            subIFDs = new Vector(org.subIFDs.size());
            for (int i = 0; i < org.subIFDs.size(); i++) {
                ImageFileDirectory f = (ImageFileDirectory) org.subIFDs.elementAt(i);
                subIFDs.add(new IFDClone(f));
            }
        }
        if (org.exifIFD != null) {
            exifIFD = TiffUtils.toClone(org.exifIFD);
        }
        if (org.interoperabilityIFD != null) {
            interoperabilityIFD = TiffUtils.toClone(org.interoperabilityIFD);
        }
        if (org.gpsIFD != null) {
            gpsIFD = TiffUtils.toClone(org.gpsIFD);
        }
        in = org.in;
        byteOrder = org.byteOrder;
        parent = org.parent;
    }

    /**
     * Create new IFDClone with big endian byte order.
     */
    public IFDClone() {
        // 19789 is 0x4D4D, the TIFF "MM" marker for big-endian byte order.
        this(19789);
    }

    /**
     * create new IFDClone with specified byte order.
     *
     * @param byteOrder ByteOrder
     */
    public IFDClone(int byteOrder) {
        // An empty array lets addEntry grow the directory from nothing.
        entries0 = new IFDEntry[0];
        this.byteOrder = byteOrder;
    }

    public IFDClone(int o, IFDEntry[] entries) {
        entries0 = new IFDEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            putEntry(new IFDEntryClone(entries[i]), i);
        }
        byteOrder = o;
    }

    public IFDClone(int o, IFDEntry[] entries, ImageFileDirectory[] directories) {
        entries0 = new IFDEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            putEntry(new IFDEntryClone(entries[i]), i);
        }
        // Each sub-directory is stored as a clone made by TiffUtils.toClone.
        subIFDs = new Vector(directories.length);
        for (int j = 0; j < directories.length; j++) {
            subIFDs.add(TiffUtils.toClone(directories[j]));
        }
        byteOrder = o;
    }

    public void setExifIFD(ImageFileDirectory ifd) {
        exifIFD = TiffUtils.toClone(ifd);
        // Tag type 4 is TIFF LONG, and the value is one int that Java sets to zero; because
        // addEntry replaces by tag, calling this again does not add a second pointer.
        addEntry(new IFDEntryClone(IFDEntryMeta.EXIF_POINTER, 4, new int[1]));
    }

    public void setInteroperabilityIFD(ImageFileDirectory ifd) {
        interoperabilityIFD = TiffUtils.toClone(ifd);
        addEntry(new IFDEntryClone(IFDEntryMeta.INTEROPERABILITY_IFD_POINTER, 4, new int[1]));
    }

    public void addEntry(IFDEntry entry) {
        int tag = entry.getTag();
        int index = -1;
        // The scan depends on entries0 being sorted by tag. For example, with tags [256, 258,
        // 273], adding 257 stops at index 1 and gives [256, 257, 258, 273], while adding 300 finds
        // no larger tag and is appended at index 3.
        for (int i = 0; i < entries0.length; i++) {
            IFDEntry e = entries0[i];
            if (tag == e.getTag()) {
                putEntry(entry, i);
                return;
            }
            if (tag < e.getTag()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            index = entries0.length;
        }
        IFDEntry[] entries1 = new IFDEntry[entries0.length + 1];
        System.arraycopy(entries0, 0, entries1, 0, index);
        System.arraycopy(entries0, index, entries1, index + 1, entries0.length - index);
        entries1[index] = entry;
        entries0 = entries1;
        // The entry is linked back to this directory here; a same-tag replacement instead returns
        // early through putEntry.
        entry.ifd = this;
    }

    public IFDEntry removeEntryAt(int index) {
        IFDEntry e = entries0[index];
        IFDEntry[] entries1 = new IFDEntry[entries0.length - 1];
        System.arraycopy(entries0, 0, entries1, 0, index);
        // Counts the entries after index: with 4 entries and index 1, entries1 holds 3 and last =
        // 2; removing the final entry gives last = 0, so nothing is copied.
        int last = entries1.length - index;
        if (last > 0) {
            System.arraycopy(entries0, index + 1, entries1, index, last);
        }
        entries0 = entries1;
        // Also drops the entry from the name lookup so it matches entries0.
        entriesByName.remove(e.getEntryMeta().getName());
        e.ifd = null;
        return e;
    }

    public ImageFileDirectory removeIFDAt(int index) {
        ImageFileDirectory img = (ImageFileDirectory) subIFDs.remove(index);
        // The removed directory no longer points to this one as its parent.
        img.parent = null;
        return img;
    }

    public ImageFileDirectory setIFDAt(int index, ImageFileDirectory img) {
        // setElementAt returns the element it displaced; the new directory is linked to this one
        // and the displaced one is unlinked.
        ImageFileDirectory f = (ImageFileDirectory) subIFDs.setElementAt(index, img);
        img.parent = this;
        f.parent = null;
        return f;
    }

    public boolean replaceIFD(ImageFileDirectory old, ImageFileDirectory img) {
        int idx = getIndex(old);
        // A negative index means old is not a child, and nothing is changed.
        if (idx >= 0) {
            setIFDAt(idx, img);
            return true;
        }
        return false;
    }

    public void insertIFDAt(int index, ImageFileDirectory img) {
        subIFDs.insert(img, index);
        img.parent = this;
    }

    public void addIFD(ImageFileDirectory img) {
        subIFDs.add(img);
        img.parent = this;
    }

    public IFDEntry removeEntry(int tag) {
        // Removes only the first entry with this tag and returns null if none matches.
        for (int i = 0; i < entries0.length; i++) {
            if (entries0[i].getTag() == tag) {
                return removeEntryAt(i);
            }
        }
        return null;
    }

    public IFDEntry removeEntry(IFDEntry E) {
        return removeEntry(E.getTag());
    }

    public boolean setXMP(String xmp) throws IOException {
        byte[] b = MetadataUtils.encodeXMP(xmp);
        // Stores the encoded XMP bytes under the XMP tag, using its first allowed type, replacing
        // any XMP entry already there.
        addEntry(new IFDEntryClone(IFDEntryMeta.XMP, IFDEntryMeta.XMP.getPossibleTypes()[0], b));
        return true;
    }
}
