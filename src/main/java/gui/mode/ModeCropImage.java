/*
 * Lets the user drag out a rectangle and, on release, hands its two corners to the current effect
 * as the crop zone. During the drag the rectangle is drawn as a red outline from the press point
 * to the latest drag point.
 */
package gui.mode;

import gui.control.AbstractControlPanes;
import gui.gfx.IGraphic;

import java.awt.Point;

public class ModeCropImage extends AbstractMode {

	public	ModeCropImage() {
	}






	public void mouseReleased(Point mouse){
		super.mouseReleased(mouse);
		if (m_pressedPoint!=null)
			AbstractControlPanes.getCurrentEffect().setCropZone(m_pressedPoint,mouse);
	}

	public void mouseDragged(Point mouse){
		super.mouseDragged(mouse);
		
		m_dragPointEffect=mouse;
	}

	public void paint(IGraphic g){
		super.paint(g);

		if (m_dragPointEffect!=null && m_pressedPoint!=null){

			g.setColor(255, 100, 100);
			int width=m_dragPointEffect.x-m_pressedPoint.x;
			int height=m_dragPointEffect.y-m_pressedPoint.y;
			int xstart=m_pressedPoint.x;
			int ystart=m_pressedPoint.y;
			// Normalises the rectangle to a positive size: dragging from (50,40) to (20,60) draws
			// at x 20, y 40 with width 30 and height 20.
			if (width<0){
				width=-width;
				xstart=m_dragPointEffect.x;
			}
			if (height<0){
				height=-height;
				ystart=m_dragPointEffect.y;
			}
			
			g.drawRectangle(xstart, ystart, width, height);
		}
	}

}
