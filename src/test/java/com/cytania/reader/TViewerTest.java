/*
 * A TViewer shown on one temporary directory receives the results of two thumbnail load tasks. One
 * task is for a file in that directory and one for a file in a sibling directory. Only the first
 * result should become a grid entry, carrying the task's file name and the index given to it.
 */
package com.cytania.reader;

import com.cytania.java.vfs.JFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The thumbnail grid takes the result of a file's load task when the file lies in the directory
 * shown, and only then. The files here do not exist, so their load ends before any image file is
 * opened, with the placeholder.
 */
public class TViewerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadResultsOfTheShownDirectoryReachTheGrid() throws Exception {
        File shown = folder.newFolder("shown");
        File other = folder.newFolder("other");
        TViewer viewer = new TViewer();
        viewer.setDirectory(new JFile(shown));

        // run() is called on the test thread rather than on a worker, so the result is expected to
        // reach the grid before the assertions below.
        new ThumbnailLoadTask(viewer.thumbnailer, new JFile(new File(shown, "gone.jpg")), 3).run();
        new ThumbnailLoadTask(viewer.thumbnailer, new JFile(new File(other, "gone.jpg")), 4).run();

        // One entry, with index 3, shows the task from the other directory (index 4) was dropped.
        assertEquals(1, viewer.items.size());
        ThumbnailEntry entry = (ThumbnailEntry) viewer.items.elementAt(0);
        assertEquals("gone.jpg", entry.name);
        assertEquals(3, entry.index);
    }
}
