/*
 * Sets the screen menu bar system property once, when the class loads and before any instance is
 * built.
 */
package gui;

/**
 * The main window on Mac OS X, where the menus go to the screen menu bar and the application menu
 * quits (MainWindowSwing leaves Quit out there).
 */
public class MainWindowsSwingOsX extends MainWindowSwing {

	static {
		System.setProperty("apple.laf.useScreenMenuBar", "true");
	}

	public MainWindowsSwingOsX() {
		super();
	}
}
