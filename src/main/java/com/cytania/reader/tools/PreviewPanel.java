/*
 * Swing panel that paints one fixed image at its top-left corner and takes that image's size as
 * its preferred size; a null image leaves the default panel look and size.
 */
package com.cytania.reader.tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class PreviewPanel extends JPanel {

	private final Image image;

	PreviewPanel(Image image) {
		super();
		this.image = image;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}

	public Dimension getPreferredSize() {
		if(image != null) {
			// Width or height can be -1 while still unknown, because the null observer receives no
			// later update.
			return new Dimension(image.getWidth(null), image.getHeight(null));
		} else {
			return super.getPreferredSize();
		}
	}

}
