package gui.mode;

import java.awt.Color;
import java.awt.Point;

/**
 * One-shot mode: a click takes the colour and returns to the previous mode.
 */
public class ModePickColor extends AbstractMode {

	public	ModePickColor() {
	}

	public void mouseClicked(Point mouse) {
		super.mouseClicked(mouse);

		//get point position in real image
		Point iCoord=m_picHelper.getRealImageCoord(mouse);
		Color c=m_picHelper.getSelectedColor(iCoord);

		//set new color displayed in graph
		m_controlHelper.setNewColor(c);


		//set current mode
		AbstractMode.setCurrentMode(AbstractMode.MODE_ACTION_LAST_MODE);
	}


	public void mouseMoved(Point mouse){
		super.mouseMoved(mouse);
		//get point position in real image
		Point iCoord=m_picHelper.getRealImageCoord(mouse);
		// Only the upper bounds are checked; negative coordinates reach getSelectedColor.
		if (iCoord.x<m_picHelper.m_picW && iCoord.y<m_picHelper.m_picH){
			Color c=m_picHelper.getSelectedColor(iCoord);
			m_controlHelper.setPickedColor(c);
		}
	}

}
