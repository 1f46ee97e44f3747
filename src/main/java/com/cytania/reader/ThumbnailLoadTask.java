/*
 * Runs on an I/O thread for one file of the thumbnail list. It builds the processing options from
 * the file's absolute path and queues a ThumbnailTask on the decode manager, carrying the parent
 * directory, the name and the list index. If that step throws anything, Errors included, a
 * ThumbReadyEvent with the placeholder, zero sizes and the attached error is posted through the
 * thumbnailer instead.
 */
package com.cytania.reader;

import com.cytania.java.vfs.VFile;

/**
 * Opens a file of the thumbnail list (I/O threads) and hands its decoding to the decode threads.
 * A file that cannot be opened gets the placeholder and the error. The events name the file's
 * directory, which ThumbReadyHandler compares with the directory shown.
 */
class ThumbnailLoadTask implements Runnable {
    final Thumbnailer thumbnailer;
    final VFile file;
    final int index;

    ThumbnailLoadTask(Thumbnailer thumbnailer, VFile file, int index) {
        this.thumbnailer = thumbnailer;
        this.file = file;
        this.index = index;
    }

    public void run() {
        // The directory is taken before the try, so the failure event names the same directory as
        // the success path.
        VFile dir = file.getParentFile();
        try {
            ImageProcOptions options = new ImageProcOptions(new IOParameterBlock(file.getAbsolutePath()));
            thumbnailer.decodeManager.addTask(new ThumbnailTask(thumbnailer, options, dir, file.getName(), index));
        } catch (Throwable e) {
            Thumbnailer.ThumbReadyEvent event = new Thumbnailer.ThumbReadyEvent(thumbnailer, index, dir,
                    thumbnailer.placeholder, file.getName(), 0, 0);
            event.error = e;
            thumbnailer.post(event);
        }
    }
}
