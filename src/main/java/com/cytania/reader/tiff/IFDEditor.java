/*
 * Wraps an EXIF object for editing and offers a static helper that stores an XMP packet in a
 * directory.
 */
package com.cytania.reader.tiff;

/**
 * Editor of the Exif directories of a file opened for writing.
 */
public class IFDEditor {
    final EXIF exif;

    public IFDEditor(EXIF exif) {
        this.exif = exif;
    }

    /**
     * Edits the Exif of the given directories: the first one and, if there is one, the second.
     */
    public IFDEditor(ImageFileDirectory[] directories) {
        // Unlike the EXIF array constructor, a null array here gives two null directories rather
        // than new empty ones.
        this(new EXIF(directories != null && directories.length > 0 ? directories[0] : null,
                directories != null && directories.length > 1 ? directories[1] : null));
    }

    /**
     * Puts the XMP packet into the directory's XMP field (700, BYTE, UTF-8).
     */
    public static boolean setXMP(ImageFileDirectory ifd, String xmp) throws java.io.IOException {
        byte[] b = xmp.getBytes("UTF-8");
        // The entry count is the UTF-8 byte length, not the string length; the method returns true
        // whenever it returns normally.
        IFDEntry e = new IFDEntry(700, 1, b.length, ifd.byteOrder);
        e.setValue(b);
        IFDUtils.putEntry(ifd, e.toIFD_Entry());
        return true;
    }
}
