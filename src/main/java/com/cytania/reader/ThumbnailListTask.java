package com.cytania.reader;

import com.cytania.java.vfs.VFile;

class ThumbnailListTask implements Runnable {
    final Thumbnailer thumbnailer;
    boolean continuous;

    ThumbnailListTask(Thumbnailer thumbnailer) {
        this.thumbnailer = thumbnailer;
    }

    public void run() {
        boolean flowFlag = ImageFile.flowFlag;
        if (thumbnailer.directory == null) return;
        if (thumbnailer.names == null) {
            if (thumbnailer.filter != null) {
                thumbnailer.names = thumbnailer.directory.list(thumbnailer.filter);
                if (flowFlag) thumbnailer.names = thumbnailer.directory.list();
            } else {
                thumbnailer.names = thumbnailer.directory.list();
            }
            thumbnailer.count = Math.max(1, thumbnailer.names.length / thumbnailer.lastIndex);
        }

        int firstIndex = thumbnailer.page * thumbnailer.lastIndex;
        int lastIndex = Math.min(thumbnailer.lastIndex, thumbnailer.names.length - firstIndex);

        VFile currentDir = thumbnailer.directory;

        int i = 0;
        boolean checkBounds = !flowFlag;
        while (true) {
            if (checkBounds && i >= lastIndex) return;
            checkBounds = true;
            VFile f = currentDir.get(thumbnailer.names[firstIndex + i++]);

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
