/*
 * Builds selection zones from a press, a drag and a release, with an extra click for zones that
 * need one. A press adds a new zone, and dragging invalidates the last zone and records the drag
 * point. On release, the press, drag and move points are converted to image coordinates and stored
 * in the last zone. If that zone still waits for a click, the mode tracks mouse moves until the
 * next release.
 */
package gui.mode;

import gui.gfx.IGraphic;

import java.awt.Point;

import zone.AbstractZone;

public class ModeSelectZone extends AbstractMode {

	public	ModeSelectZone() {
	}

	public void mousePressed(Point mouse){
		super.mousePressed(mouse);
		s_generalHelper.getControlHelper().addNewZone(true);
	}

	public void mouseReleased(Point mouse){
		super.mouseReleased(mouse);

		// A release that arrives while waiting ends move tracking, so the next press starts a new
		// zone.
		if (m_modeAction==MODE_MOVE_UPDATE_UNTIL_CLICK)
			m_modeAction=MODE_ACTION_DEFAULT;

		if (m_dragPointEffect!=null) {
			//new zone to create
			AbstractZone.setLastZone(
					m_picHelper.getRealImageCoord(m_pressedPoint),
					m_picHelper.getRealImageCoord(m_dragPointEffect),
					m_picHelper.getRealImageCoord(m_movePoint)
				);
			
			// Otherwise the temporary points are cleared so paintNew stops drawing the shape in
			// progress.
			if (AbstractZone.isLastWaitingForNewClick())
				m_modeAction=MODE_MOVE_UPDATE_UNTIL_CLICK;
			else{
				m_movePoint=null;
				m_dragPointEffect=null;
			}

		}
	}

	public void mouseDragged(Point mouse) {
		super.mouseDragged(mouse);
		AbstractZone.invalidLastZone();
		m_dragPointEffect=mouse;
	}

	public void paint(IGraphic g) {
		super.paint(g);
		AbstractZone.paintAll(g);
		AbstractZone.paintNew(g,m_pressedPoint,m_dragPointEffect,m_movePoint);
	}


}
