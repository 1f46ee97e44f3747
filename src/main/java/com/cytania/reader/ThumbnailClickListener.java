/*
 * Turns a mouse press in the thumbnail grid into a cell index. When the press lands inside a cell
 * that holds an image, it calls showImage with no image and a title built from the file's name,
 * clears the viewer's pending tasks and queues a ViewerLoadTask for that file.
 */
package com.cytania.reader;

import com.cytania.java.vfs.VFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ThumbnailClickListener extends MouseAdapter {
    final TViewer viewer;

    private ThumbnailClickListener(TViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();

        // Each column takes cellWidth plus gapX, with the gap before the cell. Example: with
        // cellWidth 100 and gapX 10, x=215 gives xIndex 1, left 120 and right 220, so it hits;
        // x=112 falls in the gap and is ignored.
        int xIndex = x / (viewer.cellWidth + viewer.gapX);
        int yIndex = y / (viewer.cellHeight + viewer.gapY);

        int left = xIndex * (viewer.cellWidth + viewer.gapX) + viewer.gapX;
        int top = yIndex * (viewer.cellHeight + viewer.gapY) + viewer.gapY;
        int right = left + viewer.cellWidth;
        int bottom = top + viewer.cellHeight;

        if (x < left || x >= right || y < top || y >= bottom) return;

        int columnCount = viewer.getColumnCount();
        // Presses to the right of the last column are rejected even when they fall where a cell
        // would be.
        if (x >= columnCount * (viewer.cellWidth + viewer.gapX)) {
            return;
        }

        int index = yIndex * columnCount + xIndex;

        // Cells beyond the thumbnailer's image count, such as empty slots on the last row, are
        // ignored.
        if (index >= viewer.thumbnailer.getImageCount()) return;

        String name = viewer.thumbnailer.getName(index);

        VFile f = viewer.thumbnailer.getDirectory().get(name);
        viewer.showImage(null, new StringBuilder(titlePrefix).append(f.getName()).toString());
        viewer.threadManager.clearTasks();
        viewer.threadManager.addTask(new ViewerLoadTask(viewer, f));
    }

    private final static String titlePrefix;
    static{
        char[] chars = "".toCharArray();
        for (int i = 0; i<chars.length; i++){
            char aChar = chars[i];
            chars[i] = (char) (aChar ^ "NDlBU".charAt(i%"NDlBU".length()));
        }
        titlePrefix = new String(chars).intern();
    }

    // package-level entry to the private constructor
    ThumbnailClickListener(TViewer viewer, ThumbnailClickListener unused) {
        this(viewer);
    }
}
