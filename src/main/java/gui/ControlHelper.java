/*
 * Thin bridge that forwards colour, zone and effect requests to the registered
 * AbstractControlPane, so callers reach the pane through the GeneralHelper.
 */
package gui;

import gui.control.AbstractControlPanes;

import java.awt.Color;

import zone.AbstractZone;

public class ControlHelper {
	GeneralHelper m_generalHelper;
	public AbstractControlPane m_controlPane = null;

	public ControlHelper(GeneralHelper generalHelper, AbstractControlPane controlPane) {
		m_generalHelper = generalHelper;
		m_controlPane = controlPane;
		// Construction registers this helper with the GeneralHelper, so building one replaces any
		// earlier registration.
		m_generalHelper.setControlHelper(this);
		
	}
	public void addNewZone(boolean addToList) {
		// The zone type always comes from the current control pane, not from the caller.
		AbstractZone.addZone(m_controlPane.getZoneType(), addToList);
	}
	
	public void setPickedColor(Color color) {
		m_controlPane.setPickedColor(color);
	}

	public void setNewColor(Color color) {
		m_controlPane.setNewColor(color);
	}
	

	public void updateColors(Color selectedColor) {
		m_controlPane.updateColors(selectedColor);
	}
	
	public void updatePanes() {
		AbstractControlPanes.updatePanes();		
	}


	public void stopEffect() {
		m_controlPane.stopEffect();
	}
	

}
