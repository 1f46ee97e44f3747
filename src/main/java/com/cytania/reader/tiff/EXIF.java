/*
 * Holds the first and second TIFF directories of Exif metadata and serialises them, behind a TIFF
 * header, into one byte array. The Exif, GPS and interoperability directories are reached through
 * fields of the first directory, so they are null whenever it is null. Both write methods build
 * the complete bytes in memory with toBytes before anything reaches the output.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.uio.RandomAccessByteArray;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The Exif metadata of an image: the first directory (with its Exif, GPS and interoperability
 * directories) and the second directory (the thumbnail), written as one TIFF structure.
 */
public class EXIF extends EventSource {
    final ImageFileDirectory ifd0;
    final ImageFileDirectory ifd1;

    /** puts field values into the directories */
    public final EXIFSetter set = new EXIFSetter(this);

    public EXIF(ImageFileDirectory ifd0, ImageFileDirectory ifd1) {
        this.ifd0 = ifd0;
        this.ifd1 = ifd1;
    }

    /**
     * The Exif of the first two directories; for null a new one with an empty first (image) and
     * second (thumbnail) directory.
     */
    public EXIF(ImageFileDirectory[] ifds) {
        // A null array gives two new empty directories, while an empty or one-element array leaves
        // the missing directories null.
        this(ifds == null ? new ImageFileDirectory() : ifds.length > 0 ? ifds[0] : null,
                ifds == null ? new ImageFileDirectory() : ifds.length > 1 ? ifds[1] : null);
    }

    public ImageFileDirectory getFirstIfd() {
        return ifd0;
    }

    public ImageFileDirectory getSecondIfd() {
        return ifd1;
    }

    public ImageFileDirectory getExifIfd() {
        return ifd0 != null ? ifd0.exifIFD : null;
    }

    public ImageFileDirectory getGpsIfd() {
        return ifd0 != null ? ifd0.gpsIFD : null;
    }

    public ImageFileDirectory getInteroperabilityIfd() {
        return ifd0 != null ? ifd0.interoperabilityIFD : null;
    }

    /**
     * Writes the TIFF header and the directories in the byte order of the first directory.
     *
     * @return the number of bytes written
     */
    public long write(DataOutput os) throws IOException {
        byte[] tiff = toBytes();
        os.write(tiff);
        return tiff.length;
    }

    public long write(OutputStream os) throws IOException {
        byte[] tiff = toBytes();
        os.write(tiff);
        return tiff.length;
    }

    byte[] toBytes() throws IOException {
        ImageFileDirectory[] dirs = ifd0 == null ? new ImageFileDirectory[0]
                : ifd1 == null ? new ImageFileDirectory[]{ifd0} : new ImageFileDirectory[]{ifd0, ifd1};
        // Without a first directory, or while its byteOrder is still 0, the header falls back to
        // Motorola order.
        int byteOrder = ifd0 != null && ifd0.byteOrder != 0 ? ifd0.byteOrder : TiffImageFileHeader.MOTOROLA;
        TiffImageFileHeader header = new TiffImageFileHeader(byteOrder);
        // The final size is not known beforehand, so writing starts in a 64 KiB buffer and retries
        // in one twice as large (131072, then 262144 bytes) whenever it runs past the end.
        for (int capacity = 1 << 16; ; capacity *= 2) {
            RandomAccessByteArray out = new RandomAccessByteArray(new byte[capacity], 0, capacity, byteOrder);
            try {
                out.write(header.toBytes());
                // Directories are laid out from offset 8, after the header; saveIFDs returns the
                // end offset, which becomes the length of the result.
                long end = dirs.length > 0 ? ImageFileDirectory.saveIFDs(out, dirs, 8, new long[dirs.length]) : 8;
                byte[] b = new byte[(int) end];
                out.seek(0);
                out.readFully(b);
                return b;
            } catch (EOFException e) {
                // Doubling stops at 1 GiB, so capacity never overflows; past that size the
                // EOFException is passed on.
                if (capacity >= 1 << 30) {
                    throw e;
                }
            }
        }
    }
}
