/*
 * Draws a drag selection over an ImagePanel. A press records a start point, each drag moves the
 * end point and repaints, and a left-button release spanning more than three pixels in both
 * directions adds a RubberBandObject painter to the panel. Both points are clamped to the image
 * bounds and then stored relative to the image's top-left corner, so the drawing helpers and the
 * label work in image coordinates.
 */
package com.cytania.reader;

import com.cytania.java.geom.IPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RubberBandPainter extends ImagePanel.OverlayPainter {
    final private ImagePanel panel;
    int startX = 0;
    int startY = 0;
    /**
     * endX and endY hold the end point in image coordinates, while dragX and dragY keep the raw
     * component position of the last drag for placing the label.
     */
    int endX, endY;
    int dragX = 0;
    int dragY = 0;
    Color color = Color.black;
    boolean pressed, dragging;
    Stroke stroke = new BasicStroke(1f);

    RubberBandPainter(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        boolean flowFlag = ImageFile.flowFlag;
        pressed = true;
        dragging = true;
        startX = event.getX();
        startY = event.getY();
        // With no image, no clamping or offset is applied, so the start stays in component
        // coordinates and the end keeps its old values.
        if (panel.image == null) return;
        IPoint imgPos = panel.getImagePosition();
        clampX:
        {
            // Example: with the image at x=40 and 200 pixels wide, a press at x=10 becomes 40 and
            // one at x=300 becomes 240, which the offset below turns into 0 and 200.
            if (startX < imgPos.x) {
                startX = imgPos.x;
                if (!flowFlag) break clampX;
            }
            if (startX > imgPos.x + panel.image.getWidth(null)) {
                startX = imgPos.x + panel.image.getWidth(null);
            }
        }
        clampY:
        {
            if (startY < imgPos.y) {
                startY = imgPos.y;
                if (!flowFlag) break clampY;
            }
            if (startY > imgPos.y + panel.image.getHeight(null)) {
                startY = imgPos.y + panel.image.getHeight(null);
            }
        }
        startX -= imgPos.x;
        startY -= imgPos.y;
        endX = startX;
        endY = startY;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        dragX = event.getX();
        dragY = event.getY();

        updateSelection(event);
        event.consume();

        panel.repaint();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    // update selection during drag
    private void updateSelection(MouseEvent event) {
        boolean flowFlag = ImageFile.flowFlag;
        // Same clamping as in mousePressed, except that each upper bound is skipped when the panel
        // has no image; the lower bound and the offset still apply.
        endX = event.getX();
        endY = event.getY();
        IPoint imgPos = panel.getImagePosition();
        clampX:
        {
            if (endX < imgPos.x) {
                endX = imgPos.x;
                if (!flowFlag) break clampX;
            }
            if (panel.image != null && endX > imgPos.x + panel.image.getWidth(null)) {
                endX = imgPos.x + panel.image.getWidth(null);
            }
        }
        clampY:
        {
            if (endY < imgPos.y) {
                endY = imgPos.y;
                if (!flowFlag) break clampY;
            }
            if (panel.image != null && endY > imgPos.y + panel.image.getHeight(null)) {
                endY = imgPos.y + panel.image.getHeight(null);
            }
        }
        endX -= imgPos.x;
        endY -= imgPos.y;
    }

    @Override
    public void paint(Graphics2D g, int w, int h) {
        g.setStroke(stroke);
        g.setColor(color);
        if (dragging) {
            // The rectangle and the oval share the same two corners and are drawn only until a
            // left-button release clears dragging.
            panel.drawSelectionRect(g, startX, startY, endX, endY);
            panel.drawSelectionOval(g, startX, startY, endX, endY);
        }
    }

    @Override
    public boolean paintMessage(Graphics2D g, int w, int h) {
        drawLabel(g, w, h);
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // A click collapses the end point onto the start point; dragging is left unchanged.
        endX = startX;
        endY = startY;
        pressed = false;
        panel.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            dragging = false;

            // Example: a drag from (10,10) to (12,50) is only 2 pixels wide, so no object is
            // added.
            if (Math.abs(startX - endX) > 3 && Math.abs(startY - endY) > 3) {
                // min and max pass the top-left corner first, whatever the direction of the drag.
                RubberBandObject rbo = new RubberBandObject(panel,
                        Math.min(endX, startX),
                        Math.min(endY, startY),
                        Math.max(endX, startX),
                        Math.max(endY, startY));
                panel.painters.addPainter(rbo);
            }

            // After the swaps, startX and startY hold the top-left and endX and endY the
            // bottom-right for later reads.
            int t;
            if (startX > endX) {
                t = endX;
                endX = startX;
                startX = t;
            }
            if (startY > endY) {
                t = endY;
                endY = startY;
                startY = t;
            }

            panel.repaint();
        }
    }

    /**
     * Text placed between the four numbers of the label, built once when the class loads.
     */
    final private static String separator;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            chars[i] = (char) (aChar ^ "Viv; ".charAt(i % "Viv; ".length()));
        }
        separator = new String(chars).intern();
    }


    private void drawLabel(Graphics2D g, int w, int h) {
        IPoint imgPos = panel.getImagePosition();

        // imgPos is added here and subtracted again in the label, so the label shows the
        // selection's top-left in image coordinates, then its width and height.
        int selectionX = Math.min(startX, endX) + imgPos.x;
        int selectionY = Math.min(startY, endY) + imgPos.y;

        int selectionWidth = Math.abs(endX - startX);
        int selectionHeight = Math.abs(endY - startY);
        String label = (selectionX - imgPos.x) + separator + (selectionY - imgPos.y) + separator +
                selectionWidth + separator +
                selectionHeight;

        // The label sits 25 pixels right of and below the last raw drag position.
        panel.drawLabel(label, g, dragX + 25, dragY + 25, w, h);
    }
}
