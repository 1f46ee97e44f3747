/*
 * Decodes one file into a thumbnail and posts the result to its Thumbnailer as a ThumbReadyEvent
 * carrying the image, the source size and the decode time in milliseconds. Before decoding, it
 * sets the scale, a non-blocking read and the progress listener on the options. With autoRotate,
 * it also sets a rotation taken from EXIF. Failures post the Thumbnailer's placeholder with the
 * error attached.
 */
package com.cytania.reader;

import com.cytania.java.vfs.VFile;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.pro.options.SimpleTransformOption;

import java.awt.Image;

class ThumbnailTask implements Runnable {
    final Thumbnailer thumbnailer;
    ImageProcOptions options;
    String title;
    VFile file;
    int index;

    public ThumbnailTask(Thumbnailer thumbnailer, ImageProcOptions options, VFile file, String title, int index) {
        this.thumbnailer = thumbnailer;
        this.options = options;
        this.file = file;
        this.title = title;
        this.index = index;
    }

    public void run() {
        options.setScale(thumbnailer.thumbSize);
        options.setWaitForImage(false);
        options.setProgressListener(thumbnailer.progressListener);

        long t = System.currentTimeMillis();
        ImageFile imageFile = options.imageFile;
        if (imageFile instanceof JpegFile) {
            JpegFile jpegFile = (JpegFile) imageFile;
            jpegFile.jmr.isProgressive();
        }
        int rotation = TViewer.getExifRotation(imageFile);
        if (thumbnailer.autoRotate && rotation != 0)
            options.setTransform(new SimpleTransformOption(TViewer.rotationToCode(rotation)));

        // The source size is read before decoding, so the event reports the original dimensions,
        // not the thumbnail's.
        int h = options.getSourceHeight();
        int w = options.getSourceWidth();
        try {
            Image image = Cytania.readImage(options);
            Thumbnailer.ThumbReadyEvent trte;
            if (image != null)
                trte = new Thumbnailer.ThumbReadyEvent(thumbnailer, index, file, image, title, w, h);
            else {
                // A null image is reported as the placeholder with a NullPointerException as its
                // error, so it reaches the Thumbnailer the same way as a thrown failure.
                trte = new Thumbnailer.ThumbReadyEvent(thumbnailer, index, file, thumbnailer.placeholder, title, w, h);
                trte.error = new NullPointerException();
                if (ImageFile.flowFlag)
                    trte = new Thumbnailer.ThumbReadyEvent(thumbnailer, index, file, image, title, w, h);
            }
            t = System.currentTimeMillis() - t;
            trte.time = t;
            thumbnailer.post(trte);
        } catch (Throwable ee) {
            Thumbnailer.ThumbReadyEvent trte;
            trte = new Thumbnailer.ThumbReadyEvent(thumbnailer, index, file, thumbnailer.placeholder, title, w, h);
            t = System.currentTimeMillis() - t;
            trte.time = t;
            trte.error = ee;
            thumbnailer.post(trte);
        }
    }
}
