/*
 * A temporary directory holds two image files, a text file and a directory with an image
 * extension. The Thumbnailer lists that directory through an ExtensionFilter, and a listener
 * records each FileInfoEvent as "index:name". Listing and posting happen away from the calling
 * thread, so the test polls for the two events before comparing. Since the listing order is not
 * fixed, expectations are built from getName rather than from literal names.
 */
package com.cytania.reader;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.BEventListener;
import com.cytania.java.vfs.JFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The thumbnail grid's listing: setting a directory lists the files the extension filter accepts
 * (directories and other files left out) and posts one FileInfoEvent per file, whose index is the
 * file's place in the list. The listener here refuses each file, so no file is opened.
 */
public class ThumbnailerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void directoryIsListedThroughTheFilter() throws Exception {
        File dir = folder.getRoot();
        new File(dir, "a.jpg").createNewFile();
        // Upper-case extension against a lower-case ".png" registration: the test expects the
        // filter to ignore case and a leading dot.
        new File(dir, "b.PNG").createNewFile();
        new File(dir, "notes.txt").createNewFile();
        // A directory whose name passes the extension check must still be left out of the listing.
        new File(dir, "sub.jpg").mkdir();

        ExtensionFilter filter = new ExtensionFilter(null);
        filter.addExtension("jpg");
        filter.addExtension(".png");
        Thumbnailer thumbnailer = new Thumbnailer(null, 50, null, filter);
        // The listener adds from another thread, so the list is synchronized.
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
        thumbnailer.addEventListener(new BEventListener(Thumbnailer.FileInfoEvent.class) {
            protected boolean call(BEvent e) {
                Thumbnailer.FileInfoEvent fe = (Thumbnailer.FileInfoEvent) e;
                posted.add(fe.index + ":" + fe.name);
                return false;
            }
        });

        thumbnailer.setDirectory(new JFile(dir));
        // Polls for at most 200 × 10 ms = 2 s until two events arrived; the extra 50 ms afterwards
        // gives any surplus event time to appear and fail the equality check.
        for (int i = 0; i < 200 && posted.size() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);

        assertEquals(2, thumbnailer.getImageCount());
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            // Events must be posted in list order with matching indices, e.g. "0:" + getName(0)
            // first.
            expected.add(i + ":" + thumbnailer.getName(i));
        }
        assertEquals(expected, posted);
        // The names are compared as a set because only membership, not directory order, is fixed.
        assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.PNG")),
                new HashSet<String>(Arrays.asList(thumbnailer.getName(0), thumbnailer.getName(1))));
    }
}
