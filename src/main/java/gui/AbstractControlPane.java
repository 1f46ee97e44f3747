/*
 * Contract for the control panel that the rest of the GUI drives: colour updates, zone type,
 * undo/apply toggles, running or stopping effects, zoom and image details.
 */
package gui;

import java.awt.Color;

public interface AbstractControlPane {
	public void updateColors(Color selectedColor);
	
	public void setNewColor(Color colorSelected);
	public void setBaseColor(Color colorSelected);
	public void setPickedColor(Color colorSelected);

	public int getZoneType();

	public void undoEnabled(boolean enabled);
	public void applyEnabled(boolean enabled);
	
	public void processEffect();
	public void stopEffect();	

	public void updateZoomSlider(long zoom);
	
	public void updateImageInformation();
}
