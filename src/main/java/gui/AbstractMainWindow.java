/*
 * Contract for the main window. It covers the default screen-size constants, access to the shared
 * GeneralHelper, the open/save/about menu actions, message and warning display, and an untyped
 * frame.
 */
package gui;

import java.awt.event.ActionEvent;

public interface AbstractMainWindow {
	public final static int SCREEN_HORIZ = 900;
	public final static int SCREEN_VERTI = 700;

	public GeneralHelper getGeneralHelper();

	public void refreshSize();


	public void jMenuFileOpen_actionPerformed(ActionEvent ae);

	public void jMenuFileSave_actionPerformed(ActionEvent ae);


	public void jMenuHelpAbout_actionPerformed(ActionEvent ae);

	public void displayMessage(String msg);
	
	public void displayWarning(String message);

	/**
	 * Returned as Object; the Swing control pane casts it to JFrame to own its progress dialog.
	 */
	public Object getFrame();
}
