/*
 * Base class for mouse interaction modes, plus a static registry holding one instance per mode.
 * Mouse points and helpers are static, so all modes share them, and a switch through
 * setCurrentMode clears the gesture points. initHelpers must run after s_generalHelper is assigned
 * and before any handler uses the helpers. Events and painting go to the instance returned by
 * getCurrentMode, whose subclass overrides only the handlers it needs.
 */
package gui.mode;

import gui.AbstractPicContainer;
import gui.ControlHelper;
import gui.GeneralHelper;
import gui.PictureHelper;
import gui.gfx.IGraphic;

import java.awt.Point;

public abstract class AbstractMode {
	
	//helpers
	public static GeneralHelper s_generalHelper;
	static PictureHelper m_picHelper;
	static ControlHelper m_controlHelper;
	static AbstractPicContainer m_picContainer;

	//points
	public static Point m_pressedPoint;//mouse pressed point on canvas
	public static Point m_selectedPoint;//picked point on image
	public static Point m_movePoint;//mouse move point
	public static Point m_dragPointEffect;//drag point to paint effect
	public static Point m_differencePoint;//latest difference drag point

	//sub modes
	public final static int MODE_ACTION_DEFAULT=0;
	public final static int MODE_MOVE_UPDATE_UNTIL_CLICK=1;
	/**
	 * Per-instance sub mode: while it is MODE_MOVE_UPDATE_UNTIL_CLICK, mouseMoved tracks the
	 * pointer and mousePressed ignores new presses.
	 */
	public int m_modeAction=MODE_ACTION_DEFAULT;

	//modes
	public final static int MODE_ACTION_SELECT_COLOR=0;
	public final static int MODE_ACTION_SELECT_ZONE=1;
	public final static int MODE_ACTION_PICK_COLOR=2;
	public final static int MODE_ACTION_PAINT=3;
	public final static int MODE_ACTION_DRAG_ONLY=4;
	public final static int MODE_ACTION_CROP=5;
	public final static int MODE_ACTION_LAST_MODE=9;
	/**
	 * Holds the mode that was active before the last switch, so MODE_ACTION_LAST_MODE can return
	 * to it.
	 */
	private static int s_oldModeAction=MODE_ACTION_SELECT_COLOR;
	public static int s_currentModeAction=MODE_ACTION_SELECT_COLOR;
	/**
	 * Indexed by the mode constants 0 to 5, so the order here must match those values.
	 * MODE_ACTION_LAST_MODE (9) never reaches the index because setCurrentMode resolves it to a
	 * stored mode.
	 */
	private static AbstractMode s_allModes[]={
		new ModeSelectColor(),
		new ModeSelectZone(),
		new ModePickColor(),
		new ModePaint(),
		new ModeDragOnly(),
		new ModeCropImage()
	};
	public static void setCurrentMode(int mode){
		switch (mode) {
		case MODE_ACTION_SELECT_COLOR:
		case MODE_ACTION_SELECT_ZONE:
		case MODE_ACTION_PICK_COLOR:
		case MODE_ACTION_PAINT:
		case MODE_ACTION_DRAG_ONLY:
		case MODE_ACTION_CROP:
			s_oldModeAction=s_currentModeAction;
			s_currentModeAction=mode;
			break;
		// Restores the previous mode without updating s_oldModeAction, so two returns in a row
		// stay on the same mode.
		case MODE_ACTION_LAST_MODE:
			s_currentModeAction=s_oldModeAction;
			break;
		default:
			s_generalHelper.displayWarning("Mode action not known");
			break;
		}
		// These points are cleared in every case, an unknown mode included, so no half-finished
		// gesture carries into the next mode; m_selectedPoint is kept.
		m_pressedPoint=null;//mouse pressed point on canvas
		m_movePoint=null;//mouse move point
		m_dragPointEffect=null;
		m_differencePoint=null;
	}
	public static AbstractMode getCurrentMode(){
		return s_allModes[s_currentModeAction];
	}
	
	public	AbstractMode(){
	}

	public static void initHelpers() {
		m_picHelper=s_generalHelper.getPictureHelper();
		m_controlHelper=s_generalHelper.getControlHelper();
		m_picContainer=m_picHelper.m_pictureContainer;
	}

	//events
	public void mouseClicked(Point mouse){
		
	}

	public void mouseMoved(Point mouse){
		if (m_modeAction==MODE_MOVE_UPDATE_UNTIL_CLICK)
			m_movePoint=mouse;
	}

	public void mousePressed(Point mouse){
		if (m_modeAction!=MODE_ACTION_DEFAULT) return;
		m_pressedPoint=mouse;
		// A separate copy of the press point, so drag handlers can treat it as the latest
		// reference point while m_pressedPoint stays fixed.
		m_differencePoint=(Point)m_pressedPoint.clone();
		m_movePoint=null;
		m_dragPointEffect=null;
	}

	public  void mouseReleased(Point mouse){
	}

	public  void mouseDragged(Point mouse){
	}



	//paint functions
	public static void paintCurrent(IGraphic g) {
		AbstractMode modeToPaint=getCurrentMode();
		if (modeToPaint!=null)
			modeToPaint.paint(g);
	}

	protected void paint(IGraphic g) {
	}

}
