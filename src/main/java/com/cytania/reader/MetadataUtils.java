/*
 * Gathers static metadata helpers. EXIF directories, EXIF objects and the thumbnail are found by
 * type: a JPEG source uses its first Exif APP1 marker, a TIFF source its directories. Other reader
 * and file types give null. XMP text is encoded as UTF-8, directories are saved through TiffUtils,
 * and rendered images come from MetadataUtils2, with errors logged.
 */
package com.cytania.reader;

import com.cytania.java.util.Debug;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ExifApp1;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.reader.tiff.TiffUtils;
import com.cytania.reader.tiles.MetadataUtils2;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Metadata of images: EXIF directories and thumbnail, XMP packets, saving directories as TIFF,
 * and tiled rendered images of a reader.
 */
public class MetadataUtils {

    /**
     * The XMP packet as UTF-8 bytes.
     */
    public static byte[] encodeXMP(String xmp) {
        try {
            // Every Java platform must support UTF-8, so the fallback to the default charset is
            // not reached in practice.
            return xmp.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return xmp.getBytes();
        }
    }

    public static void saveIFD(ImageFileDirectory[] directories, IOParameterBlock block, int byteOrder) throws IOException {
        TiffUtils.saveIFD(directories, block, byteOrder);
    }

    /**
     * Like MetadataUtils2.getAsRenderedImage, but gives null instead of an exception.
     */
    public static RenderedImage getAsRenderedImageNoEx(ImageReader reader, int imageIndex, int tileW, int tileH,
                                                       Rectangle region, int caching) {
        try {
            // The IOException is logged through Debug and null is returned, so callers must check
            // for null.
            return MetadataUtils2.getAsRenderedImage(reader, imageIndex, tileW, tileH, region, caching);
        } catch (IOException e) {
            Debug.error(e);
        }
        return null;
    }

    /**
     * EXIF directories of a JPEG (its Exif APP1 marker) or TIFF (its top-level directories), or null.
     */
    public static ImageFileDirectory[] getExif(ImageFile file) {
        if (file instanceof JpegFile) {
            // Only the first Exif APP1 marker is used; a JPEG without one gives null.
            return getExif(findExif(((JpegFile) file).jmr.getMarkers()));
        }
        if (file instanceof TiffFile) {
            return ((TiffFile) file).getTopLevelIFDs();
        }
        return null;
    }

    /**
     * EXIF of a JPEG (its Exif APP1 marker) or TIFF reader (its first two directories), or null.
     */
    public static EXIF getExif(ImageReader reader) {
        if (reader instanceof JpegReader) {
            ExifApp1 exif = findExif(((JpegReader) reader).getJpegMetadataReader().getMarkers());
            return exif != null ? exif.getExif() : null;
        }
        if (reader instanceof TiffReader) {
            TiffReader tiffReader = (TiffReader) reader;
            // The first directory is required. The second is passed only when the reader has more
            // than one, and null otherwise.
            return new EXIF(tiffReader.getIFD(0), tiffReader.getIFDCount() > 1 ? tiffReader.getIFD(1) : null);
        }
        return null;
    }

    /**
     * The EXIF thumbnail of a JPEG reader, or null.
     */
    public static Image getThumbnail(ImageReader reader) {
        if (reader instanceof JpegReader) {
            ExifApp1 exif = findExif(((JpegReader) reader).getJpegMetadataReader().getMarkers());
            if (exif != null && exif.hasThumbnail()) {
                // The thumbnail bytes are decoded by the AWT toolkit, which may load the image
                // asynchronously.
                return Toolkit.getDefaultToolkit().createImage(exif.extractThumbnail());
            }
        }
        return null;
    }

    /**
     * Returns the first Exif APP1 marker in the array's order, or null. The array itself must not
     * be null.
     */
    private static ExifApp1 findExif(Marker[] markers) {
        for (int i = 0; i < markers.length; i++) {
            if (markers[i] instanceof ExifApp1) {
                return (ExifApp1) markers[i];
            }
        }
        return null;
    }

    private static ImageFileDirectory[] getExif(ExifApp1 exif) {
        if (exif == null) {
            return null;
        }
        // Gives one entry per IFD the marker reports, in its order.
        ImageFileDirectory[] ifds = new ImageFileDirectory[exif.getIfdCount()];
        for (int i = 0; i < ifds.length; i++) {
            ifds[i] = exif.getIFD(i);
        }
        return ifds;
    }
}
