/*
 * Adapts an AWT Graphics context to the IGraphic drawing interface, so modes can paint without
 * touching Swing types. The constructor sets up the context once for translucent, antialiased,
 * slightly thick strokes. Every draw call then forwards to that same context, so each shape
 * inherits those settings and the last color set.
 */
package gui.gfx;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;

public class GraphicSwing implements IGraphic {

	Graphics m_g;
	
	public	GraphicSwing( Graphics g) {
		m_g=g;

		// The cast assumes a Graphics2D. The 0.6 alpha SRC_OVER composite makes all later drawing
		// 60% opaque over what is already painted.
		Graphics2D g2d=((Graphics2D)m_g);
	    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.6f));
	    g2d.setRenderingHint(
	        RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_ON
	    );
	    g2d.setStroke(new java.awt.BasicStroke(1.3f));

	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		m_g.drawLine(x1, y1, x2, y2);
	}

	public void drawOval(int x, int y, int width, int height) {
		m_g.drawOval(x, y, width, height);

	}

	public void setColor(int r, int g, int b) {
		m_g.setColor(new Color(r,g,b));
	}

	/**
	 * Fills a diamond centred on p whose corners lie size pixels to the left, above, right and
	 * below: for p=(10,10) and size 3 the corners are (7,10), (10,7), (13,10) and (10,13). color
	 * must hold at least three entries, read as red, green and blue, and it remains the current
	 * color afterwards.
	 */
	public void fillPolygon(Point p, int size,int[] color) {
		int w=size,h=size;
		setColor(color[0],color[1],color[2]);
		int x=p.x,y=p.y;
		
		Polygon poly=new Polygon();
		poly.addPoint(x-w, y  );
		poly.addPoint(x,   y-h);
		poly.addPoint(x+w, y  );
		poly.addPoint(x,   y+h);
		m_g.fillPolygon(poly);

	}

	public void drawRectangle(int x, int y, int width, int height) {
		m_g.drawRect(x, y, width, height);
		
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		m_g.drawArc(x, y, width, height, startAngle, arcAngle);
		
	}

}
