/*
 * Opens a browser on a temporary folder and checks that its thumbnail viewer starts on that
 * folder, and that setDirectory moves both the viewer and its thumbnailer to a subfolder.
 */
package com.cytania.reader;

import com.cytania.java.vfs.JFile;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The browser: the directory chosen in the tree becomes the directory of the thumbnail grid.
 * Needs a display (xvfb-run).
 */
public class ImageBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void treeSelectionSetsTheGridDirectory() throws Exception {
        // The test is skipped, not failed, when no display is available.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File root = folder.getRoot().getCanonicalFile();
        File sub = new File(root, "sub");
        sub.mkdir();

        ImageBrowser browser = new ImageBrowser(new JFile(root));
        try {
            assertEquals(root.getPath(), browser.tViewer.directory.getAbsolutePath());

            browser.setDirectory(new JFile(sub));
            assertEquals(sub.getPath(), browser.tViewer.directory.getAbsolutePath());
            assertEquals(sub.getPath(), browser.tViewer.thumbnailer.getDirectory().getAbsolutePath());
        } finally {
            // Disposed in finally, so a failed assertion does not leave the window open.
            browser.dispose();
        }
    }
}
