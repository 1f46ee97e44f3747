/*
 * Abstract drawing target: gives new graphics to draw with, paints its content onto another
 * graphics and reports its pixel size.
 */
package com.cytania.reader.pdf;

import java.awt.Graphics2D;

/**
 * Surface a page is drawn on.
 */
abstract class RenderSurface {

	/** @return a new graphics drawing on this surface */
	abstract Graphics2D getGraphics();

	/** paints the surface's content */
	abstract void paint(Graphics2D g);

	abstract int getWidth();

	abstract int getHeight();
}
