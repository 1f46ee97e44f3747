/*
 * Static helpers that produce a thumbnail Image for JPEG, CRW, CR2, PSD, EPS and TIFF files. Each
 * one prefers a thumbnail already stored in the file and decodes it through Cytania.readImage with
 * ImageProcOptions. The scaled JPEG, PSD and TIFF variants fall back to decoding a main image
 * scaled to at most the cell size. The unscaled variants return null when the file holds no stored
 * thumbnail.
 */
package com.cytania.reader;

import com.cytania.reader.eps.EpsFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.ps6.PsdFile;
import com.cytania.reader.raw.crw.Cr2File;
import com.cytania.reader.raw.crw.CrwFile;
import com.cytania.reader.tiff.IFDReader;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;

import java.awt.Image;
import java.io.IOException;

class ThumbnailExtractor {

    static Image loadJpegThumbnail(JpegFile jpegFile) throws IOException {
        return readJpegThumbnail((JpegReader) jpegFile.getImageReader(0));
    }

    static Image readJpegThumbnail(JpegReader jpegReader ) throws IOException {
        // A null result from jmr means the JPEG has no stored thumbnail, and null is passed on to
        // the caller.
        ImageFile f = jpegReader.jmr.getThumbnail();
        if (f != null) {
            return Cytania.readImage(new ImageProcOptions(f));
        } else {
            return null;
        }
    }

    static Image loadJpegThumbnailScaled(JpegFile jpegFile, int cellSize) throws IOException {
        ImageFile imageFile = jpegFile.jmr.getThumbnail(cellSize);
        if (imageFile != null) {
            ImageInfo ii = imageFile.getImageInfo(0);
            int w = ii.width;
            int h = ii.height;
            int max = Math.max(w, h);
            // Any stored thumbnail whose longer side is not exactly cellSize is decoded and
            // returned from here, and setScale(cellSize) is applied only when it is larger. With
            // cellSize 160, a 320x240 thumbnail gets scaled and an 80x60 one keeps its own size.
            if (((w >= h && w == cellSize) || (h >= w && h == cellSize)) && max <= cellSize) {
                // found thumbnail of correct size
            } else {
                ImageProcOptions options = new ImageProcOptions(imageFile);
                options.setIndex(0);
                if (max > cellSize) {
                    options.setScale(cellSize);
                }
                return Cytania.readImage(options);
            }
        }
        ImageInfo ii = jpegFile.getImageInfo(0);
        // Example: with cellSize 160, a 3000x2000 JPEG gives 160 and a 100x80 one gives 100, so
        // setScale never receives more than the image's longer side.
        int a = Math.min(cellSize, Math.max(ii.width, ii.height));
        return Cytania.readImage(new ImageProcOptions(jpegFile).setScale(a));
    }

    static Image loadCrwThumbnail(CrwFile crwFile, int cellSize) {
        return findBestThumbnail(crwFile, cellSize);
    }

    /**
     * Searches the file's images from index 0 for one whose longer side is at least cellSize, then
     * decodes it scaled; returns null when no image qualifies.
     */
    private static Image findBestThumbnail(ImageFile imageFile, int cellSize) {
        boolean flowFlag = ImageFile.flowFlag;
        int count = imageFile.getImageCount();
        ImageInfo best = null;
        int bestSize = Integer.MAX_VALUE;
        int bestIdx = -1;
        for (int i = 0; i < count; i++) {
            ImageInfo ii = imageFile.getImageInfo(i);
            int s1 = Math.max(ii.width, ii.height);
            if (s1 >= cellSize && s1 < bestSize) {
                best = ii;
                bestSize = s1;
                bestIdx = i;
                if (!flowFlag) break;
            }
        }

        if (best != null) {
            // Because best's longer side is at least cellSize here, a always equals cellSize.
            int a = Math.min(cellSize, Math.max(best.width, best.height));
            return Cytania.readImage(new ImageProcOptions(imageFile).setIndex(bestIdx).setScale(a));
        } else {
            return null;
        }
    }

    static Image loadCr2Thumbnail(Cr2File cr2File, int cellSize) {
        return findBestThumbnail(cr2File, cellSize);
    }

    static Image loadPsdThumbnail(PsdFile f) throws IOException {
        int val = PSDutils.countIRBs(f, new int[]{1033, 1036});
        // When the resource blocks with the listed IDs are present, the first reader from
        // PSDutils.getImageReader is decoded; otherwise the result is null.
        if (val > 0) {
            ImageProcOptions options = new ImageProcOptions(PSDutils.getImageReader(f, 0));
            options.setIndex(0);
            return Cytania.readImage(options);
        } else {
            return null;
        }
    }

    static Image loadPsdThumbnailScaled(PsdFile f, int cellSize) throws IOException {
        ImageResourceBlock[] irBs = PSDutils.getIRBsWithThumbnails(f);
        for (int i = 0; i < irBs.length; i++) {
            ImageResourceBlock irb = irBs[i];
            ThumbnailResource tr1 = PSDutils.getThumbnailResource(irb);
            int thumbWidth = tr1.getThumbnailWidth();
            int thumbHeight = tr1.getThumbnailHeight();
            // The first thumbnail resource that reaches cellSize in either dimension is decoded at
            // its own size, without setScale; if none does, the code falls through to the main
            // image.
            if (thumbWidth >= cellSize || thumbHeight >= cellSize) {
                ImageProcOptions options = new ImageProcOptions(tr1);
                options.setIndex(0);
                return Cytania.readImage(options);
            }
        }
        // The last image in the PSD is decoded, scaled to at most cellSize.
        int index = f.getImageCount() - 1;
        ImageReader reader = f.getImageReader(index);
        ImageInfo ii = reader.imageInfo;
        int bestSize = Math.min(cellSize, Math.max(ii.width, ii.height));
        ImageProcOptions options = new ImageProcOptions(f).setIndex(index).setScale(bestSize);
        return Cytania.readImage(options);
    }

    static Image loadEpsThumbnail(EpsFile epsFile) throws IOException {
        int s = epsFile.getThumbnailCount();
        if (s > 0) {
            return Cytania.readImage(new ImageProcOptions(new ImageFileWrapper(epsFile.getThumbnailReader(0))));
        } else {
            return null;
        }
    }

    static Image loadTiffThumbnail(TiffFile file, int index) throws IOException {
        ImageFile thumbnail = file.getThumbnailForImage(index);
        // When no thumbnail is linked to this image but the file holds any, the thumbnail IFD for
        // the same index is wrapped as an ImageFile.
        if (thumbnail == null && file.getThumbnailCount() > 0) {
            ImageFileDirectory thumbnailIFD = file.getThumbnailIFD(index);
            thumbnail = new ImageFileWrapper(new IFDReader(thumbnailIFD));
        }
        if (thumbnail != null) {
            return Cytania.readImage(new ImageProcOptions(thumbnail));
        } else {
            return null;
        }
    }

    static Image loadTiffThumbnailScaled(TiffFile file, int index, int cellSize) throws IOException {
        ImageFileDirectory imageIFD = file.getImageIFD(index);
        // Thumbnail resources stored in the image's IFD are checked the same way as for PSD before
        // the main image at this index is decoded scaled.
        ImageResourceBlock[] irBs = PSDutils.getIRBsWithThumbnails(imageIFD.misc.getIRBs());
        for (int i = 0; i < irBs.length; i++) {
            ImageResourceBlock irb = irBs[i];
            ThumbnailResource tr1 = PSDutils.getThumbnailResource(irb);
            int thumbWidth = tr1.getThumbnailWidth();
            int thumbHeight = tr1.getThumbnailHeight();
            if (thumbWidth >= cellSize || thumbHeight >= cellSize) {
                return Cytania.readImage(new ImageProcOptions(tr1));
            }
        }
        ImageInfo ii = file.getImageInfo(index);
        int scale = Math.min(cellSize, Math.max(ii.width, ii.height));
        ImageProcOptions options = new ImageProcOptions(file).setIndex(index).setScale(scale);
        return Cytania.readImage(options);
    }

    /**
     * The same search as findBestThumbnail, applied to the images of an EpsFile.
     */
    static Image findBestEpsThumbnail(EpsFile epsFile, int cellSize) {
        boolean flowFlag = ImageFile.flowFlag;
        int count = epsFile.getImageCount();
        ImageInfo best = null;
        int bestSize = Integer.MAX_VALUE;
        int bestIdx = -1;
        for (int i = 0; i < count; i++) {
            ImageInfo ii = epsFile.getImageInfo(i);
            int s1 = Math.max(ii.width, ii.height);
            if (s1 >= cellSize && s1 < bestSize) {
                best = ii;
                bestSize = s1;
                bestIdx = i;
                if (!flowFlag) break;
            }
        }

        if (best != null) {
            int a = Math.min(cellSize, Math.max(best.width, best.height));
            return Cytania.readImage(new ImageProcOptions(epsFile).setIndex(bestIdx).setScale(a));
        } else {
            return null;
        }
    }
}
