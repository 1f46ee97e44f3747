/*
 * Navigation is tested on a ShowController over a fixed three-name list, with loadImage overridden
 * so nothing is read from disk. Each navigation call is expected to set fileIndex and enable or
 * disable the previous and next buttons at the ends of the list. Those buttons take the
 * neighbouring names as labels. The page field listener turns the typed number into a move and
 * ignores numbers outside the list.
 */
package com.cytania.reader;

import org.junit.Before;
import org.junit.Test;

import java.awt.event.ActionEvent;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The slideshow's navigation: first/previous/last/page field move the file index and label the
 * buttons with the neighbouring file names. Loading is left out (it opens the image file).
 */
public class ShowControllerTest {
    ShowController controller;
    int loads;

    @Before
    public void setUp() {
        // The anonymous subclass replaces loadImage with a counter, so loads records how often
        // navigation asked for an image; the null panel argument and "." directory are never used
        // for reading here.
        controller = new ShowController(new ImagePanel(null), new File("."), 1f) {
            public void loadImage() {
                loads++;
            }
        };
        // Names are set after construction, and the tests rely on exactly three of them, so index
        // 2 is the last file and index 0 the first.
        controller.fileNames = new String[]{"a.jpg", "b.png", "c.gif"};
    }

    @Test
    public void buttonsFollowTheIndex() {
        controller.goLast();
        assertEquals(2, controller.fileIndex);
        assertFalse(controller.nextButton.isEnabled());
        assertTrue(controller.prevButton.isEnabled());
        assertEquals("b.png", controller.prevButton.getText());

        controller.goFirst();
        assertEquals(0, controller.fileIndex);
        assertFalse(controller.prevButton.isEnabled());
        assertEquals("b.png", controller.nextButton.getText());

        controller.goPrevios(); // stays on the first file
        assertEquals(0, controller.fileIndex);

        controller.go(1);
        assertEquals("a.jpg", controller.prevButton.getText());
        assertEquals("c.gif", controller.nextButton.getText());
        // Four navigation calls were made (goLast, goFirst, goPrevios, go), so a count of 4
        // expects one load per call, including the goPrevios that stayed on index 0.
        assertEquals(4, loads);
    }

    @Test
    public void pageFieldGoesToAValidIndexOnly() {
        // Starting from a known index means the later out-of-range entry has a definite index to
        // fall back on.
        controller.go(0);
        PageInputListener listener = new PageInputListener(controller);

        controller.pageField.setText("2");
        listener.actionPerformed(new ActionEvent(controller.pageField, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(2, controller.fileIndex);

        // 7 is past the last index 2, so the index must not move and the field is rewritten from
        // the current position, starting "2[0]" and naming the current file c.gif.
        controller.pageField.setText("7");
        listener.actionPerformed(new ActionEvent(controller.pageField, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals(2, controller.fileIndex);
        assertTrue(controller.pageField.getText().startsWith("2[0]"));
        assertTrue(controller.pageField.getText().contains("c.gif"));
    }
}
