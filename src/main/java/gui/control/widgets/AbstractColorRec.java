package gui.control.widgets;

import java.awt.Color;

/**
 * Contract for widgets that hold one color that can be set and read back.
 */
public interface  AbstractColorRec {
	
	public void setColor(Color color);
	public Color getColor();

}
