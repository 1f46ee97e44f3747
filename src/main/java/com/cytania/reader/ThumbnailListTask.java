/*
 * Lists the Thumbnailer's directory when no names are cached, stores the names and a page count,
 * then walks the entries of the current page. For each file it posts a FileInfoEvent and queues a
 * ThumbnailLoadTask on ioManager when the post returns true.
 */
package com.cytania.reader;

import com.cytania.java.vfs.VFile;

class ThumbnailListTask implements Runnable {
    final Thumbnailer thumbnailer;
    volatile boolean continuous;

    ThumbnailListTask(Thumbnailer thumbnailer) {
        this.thumbnailer = thumbnailer;
    }

    public void run() {
        boolean flowFlag = ImageFile.flowFlag;
        // setDirectory may replace the directory and its names while this task runs: both are read once
        VFile currentDir = thumbnailer.directory;
        String[] names = thumbnailer.names;
        if (currentDir == null) return;
        if (names == null) {
            if (thumbnailer.filter != null) {
                names = currentDir.list(thumbnailer.filter);
                if (flowFlag) names = currentDir.list();
            } else {
                names = currentDir.list();
            }
            // If the directory changed while listing, the stale names are dropped instead of
            // overwriting the new directory's state.
            if (thumbnailer.directory != currentDir) return;
            thumbnailer.names = names;
            // Example: 95 names with lastIndex 20 give a count of 4, and fewer than 20 names still
            // give 1.
            thumbnailer.count = Math.max(1, names.length / thumbnailer.lastIndex);
        }

        // thumbnailer.lastIndex acts as the page size. With 95 names and size 20, page 4 starts at
        // name 80 and visits min(20, 15) = 15 names.
        int firstIndex = thumbnailer.page * thumbnailer.lastIndex;
        int lastIndex = Math.min(thumbnailer.lastIndex, names.length - firstIndex);

        int i = 0;
        boolean checkBounds = !flowFlag;
        while (true) {
            if (checkBounds && i >= lastIndex) return;
            checkBounds = true;
            VFile f = currentDir.get(names[firstIndex + i++]);

            // directories are skipped; in continuous mode only the first file is posted
            while (!f.isDirectory() || flowFlag) {
                Thumbnailer.FileInfoEvent ev = new Thumbnailer.FileInfoEvent(thumbnailer, i - 1, f.getName());

                if (thumbnailer.post(ev, true)) {
                    thumbnailer.ioManager.addTask(new ThumbnailLoadTask(thumbnailer, f, i - 1));
                }
                if (!continuous) break;
                if (!flowFlag) return;
            }
        }
    }
}
