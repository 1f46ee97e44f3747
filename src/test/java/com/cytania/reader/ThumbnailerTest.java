package com.cytania.reader;

import com.cytania.java.event.BEvent;
import com.cytania.java.event.BEventListener;
import com.cytania.java.vfs.JFile;
import com.cytania.java.vfs.VFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The thumbnail grid's listing: setting a directory lists the files the extension filter accepts
 * (directories and other files left out) and posts one FileInfoEvent per file, whose index is the
 * file's place in the list. The listener here refuses each file, so no file is opened.
 */
public class ThumbnailerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** "index:name" of each file the thumbnailer posts, in the order posted */
    static List<String> postedFiles(Thumbnailer thumbnailer) {
        final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
        thumbnailer.addEventListener(new BEventListener(Thumbnailer.FileInfoEvent.class) {
            protected boolean call(BEvent e) {
                Thumbnailer.FileInfoEvent fe = (Thumbnailer.FileInfoEvent) e;
                posted.add(fe.index + ":" + fe.name);
                return false;
            }
        });
        return posted;
    }

    @Test
    public void directoryIsListedThroughTheFilter() throws Exception {
        File dir = folder.getRoot();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.PNG").createNewFile();
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "sub.jpg").mkdir();

        ExtensionFilter filter = new ExtensionFilter(null);
        filter.addExtension("jpg");
        filter.addExtension(".png");
        Thumbnailer thumbnailer = new Thumbnailer(null, 50, null, filter);
        List<String> posted = postedFiles(thumbnailer);

        thumbnailer.setDirectory(new JFile(dir));
        for (int i = 0; i < 200 && posted.size() < 2; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);

        assertEquals(2, thumbnailer.getImageCount());
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            expected.add(i + ":" + thumbnailer.getName(i));
        }
        assertEquals(expected, posted);
        assertEquals(new HashSet<String>(Arrays.asList("a.jpg", "b.PNG")),
                new HashSet<String>(Arrays.asList(thumbnailer.getName(0), thumbnailer.getName(1))));
    }

    @Test
    public void aListingGoesOnWhenTheDirectoryIsChangedUnderIt() throws Exception {
        final File dir = folder.newFolder("a");
        new File(dir, "sub").mkdir();
        final CountDownLatch entered = new CountDownLatch(1);
        final CountDownLatch changed = new CountDownLatch(1);
        // lists a subdirectory first; fetching it waits until the directory has been changed
        JFile a = new JFile(dir) {
            public String[] list() {
                return new String[]{"sub", "a.jpg"};
            }

            public VFile get(String name) {
                if (name.equals("sub")) {
                    entered.countDown();
                    try {
                        changed.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.get(name);
            }
        };
        Thumbnailer thumbnailer = new Thumbnailer(null, 50, null, null);
        List<String> posted = postedFiles(thumbnailer);

        thumbnailer.setDirectory(a);
        entered.await();
        thumbnailer.setDirectory(new JFile(folder.newFolder("empty")));
        changed.countDown();
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // the running listing goes on with its own names: the file after the subdirectory is posted
        assertTrue(posted.toString(), posted.contains("1:a.jpg"));
    }
}
