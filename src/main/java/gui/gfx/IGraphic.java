/*
 * Drawing operations that the modes call to paint overlays, taking plain integer coordinates and
 * RGB components so callers stay independent of the drawing backend.
 */
package gui.gfx;

import java.awt.Point;

public interface IGraphic {

	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract void drawOval(int x, int y, int width, int height);

	public abstract void drawRectangle(int x, int y, int width, int height);

	public abstract void setColor(int r, int g, int b);

	public abstract void fillPolygon(Point p, int size, int[] color);

	public abstract void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

}
