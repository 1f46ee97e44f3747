/*
 * Paints with the current paint tool at the image coordinates of each click and each drag point,
 * skipping points that fall outside the picture. Releasing the mouse merges the painted layer into
 * the picture and clears the tool's point history, so the next stroke starts fresh.
 */
package gui.mode;

import java.awt.Point;

import paint.tools.AbstractPaintTools;

public class ModePaint extends AbstractMode {

	Point imCoord=new Point();
	public	ModePaint() {
	}






	public void mouseReleased(Point mouse){
		super.mouseReleased(mouse);
		m_picContainer.mergePaintImage();
		AbstractPaintTools.clearPointsHistory();
	}

	public void mouseClicked(Point mouse) {
		super.mouseClicked(mouse);
		Point iCoord=m_picHelper.getRealImageCoord(mouse);
		// For a 100x80 picture this accepts x from 0 to 99 and y from 0 to 79; clicks on the
		// margin around the picture are dropped.
		if (iCoord.x>=0 && iCoord.y>=0 && iCoord.x<m_picHelper.m_picW && iCoord.y<m_picHelper.m_picH)
			AbstractPaintTools.paint(iCoord,null);
	}

	public void mouseDragged(Point mouse){
		super.mouseDragged(mouse);
		imCoord=m_picHelper.getRealImageCoord(mouse);
		if (imCoord.x>=0 && imCoord.y>=0 && imCoord.x<m_picHelper.m_picW && imCoord.y<m_picHelper.m_picH)
			AbstractPaintTools.paint(imCoord,null);
	}

}
