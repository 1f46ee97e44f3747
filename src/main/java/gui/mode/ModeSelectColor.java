package gui.mode;

import gui.gfx.IGraphic;

import java.awt.Color;
import java.awt.Point;

public class ModeSelectColor extends AbstractMode {

	public	ModeSelectColor() {

	}

	/**
	 * Keeps the clicked point in image coordinates so the marker follows zoom changes.
	 */
	public void mouseClicked(Point mouse) {
		super.mouseClicked(mouse);

		//get point position in real image
		Point iCoord=m_picHelper.getRealImageCoord(mouse);
		Color c=m_picHelper.getSelectedColor(iCoord);

		//set selected point to paint
		m_selectedPoint=iCoord;

		//update selected colors displayed
		m_controlHelper.updateColors(c);
	}

	public void mouseDragged(Point mouse) {
		super.mouseDragged(mouse);
		m_picContainer.updateDrag(mouse,m_differencePoint);
	}

	public void paint(IGraphic g) {
		super.paint(g);
		if (m_selectedPoint!=null){
			//black outer diamond, white inner diamond
			Point drawPoint=m_picHelper.getZoomedPoint(m_selectedPoint);
			// A new int[3] is all zeros, so the outer diamond is black and the white one drawn
			// over it looks like a border.
			g.fillPolygon(drawPoint,3,new int[3]);
			g.fillPolygon(drawPoint,2,new int[]{255,255,255});
		}
	}

}
