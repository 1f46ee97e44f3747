/*
 * Swing panel that paints one fixed image at its top-left corner and asks layouts for exactly the
 * image's pixel size, behaving like a plain panel when the image is null.
 */
package com.cytania.reader.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class ImagePanel2 extends JPanel {
    private static final long serialVersionUID = 1L;
    private final Image image;

    ImagePanel2(Image image) {
        this.image = image;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (this.image != null) {
            graphics.drawImage(this.image, 0, 0, null);
        }

    }

    @Override
    public Dimension getPreferredSize() {
        // While an image is still loading, its getWidth and getHeight return -1, so the preferred
        // size is then negative.
        return this.image != null?new Dimension(this.image.getWidth(null), this.image.getHeight(null)):super.getPreferredSize();
    }
}
