package com.cytania.reader;

import org.junit.Test;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;

/**
 * ImagePanel: a rubber band dragged over the shown image becomes a selection in image coordinates,
 * clamped to the image, and getSubimage cuts it out (masking what lies outside the shape).
 */
public class ImagePanelSelectionTest {

    static BufferedImage image(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xff000000 | (x << 16) | (y << 8));
            }
        }
        return img;
    }

    static void mouse(ImagePanel panel, int id, int x, int y) {
        MouseEvent e = new MouseEvent(panel, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                x, y, 1, false, MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_PRESSED) panel.painters.mousePressed(e);
        if (id == MouseEvent.MOUSE_DRAGGED) panel.painters.mouseDragged(e);
        if (id == MouseEvent.MOUSE_RELEASED) panel.painters.mouseReleased(e);
    }

    static void drag(ImagePanel panel, int x1, int y1, int x2, int y2) {
        mouse(panel, MouseEvent.MOUSE_PRESSED, x1, y1);
        mouse(panel, MouseEvent.MOUSE_DRAGGED, x2, y2);
        mouse(panel, MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    @Test
    public void rubberBandSelectsInImageCoordinatesAndCutsOut() {
        BufferedImage img = image(100, 80);
        ImagePanel panel = new ImagePanel(img);
        panel.setSize(300, 200); // the image is centred at (100, 60)

        drag(panel, 110, 70, 500, 500); // ends beyond the image: clamped to its corner
        drag(panel, 50, 20, 150, 100); // starts left of and above the image: clamped to 0,0
        drag(panel, 150, 100, 151, 101); // a click-sized drag selects nothing

        Shape[] sel = panel.getSelection();
        assertEquals(2, sel.length);
        assertEquals(new Rectangle(10, 10, 90, 70), sel[0].getBounds());
        assertEquals(new Rectangle(0, 0, 50, 40), sel[1].getBounds());

        BufferedImage sub = (BufferedImage) panel.getSubimage(sel[0]);
        assertEquals(90, sub.getWidth());
        assertEquals(70, sub.getHeight());
        assertEquals(img.getRGB(10, 10), sub.getRGB(0, 0));
        assertEquals(img.getRGB(99, 79), sub.getRGB(89, 69));
    }

    @Test
    public void subimageMasksPixelsOutsideTheShape() {
        ImagePanel panel = new ImagePanel(image(100, 80));
        Image sub = panel.getSubimage(new Ellipse2D.Float(20, 20, 40, 40));
        BufferedImage b = (BufferedImage) sub;
        assertEquals(0, b.getRGB(0, 0) >>> 24); // corner: outside the ellipse, alpha cleared
        assertEquals(0xff, b.getRGB(20, 20) >>> 24); // centre keeps its alpha
        assertEquals(40 << 16 | 40 << 8, b.getRGB(20, 20) & 0xffffff);
    }

    @Test
    public void maskingTheSubimageLeavesTheShownImage() {
        BufferedImage img = image(100, 80);
        new ImagePanel(img).getSubimage(new Ellipse2D.Float(20, 20, 40, 40));
        assertEquals(0xff, img.getRGB(20, 20) >>> 24); // outside the ellipse, in the shown image
    }
}
