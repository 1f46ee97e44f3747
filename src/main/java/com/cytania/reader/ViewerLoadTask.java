/*
 * Runnable that opens one file in a TViewer via the static TViewer.openImage; thumbnail clicks
 * queue it on the viewer's thread manager.
 */
package com.cytania.reader;

import com.cytania.java.vfs.VFile;

class ViewerLoadTask implements Runnable {
    final VFile file;
    final TViewer viewer;

    public ViewerLoadTask(TViewer viewer, VFile file) {
        this.viewer = viewer;
        this.file = file;
    }

    public void run() {
        TViewer.openImage(viewer, file);
    }
}
