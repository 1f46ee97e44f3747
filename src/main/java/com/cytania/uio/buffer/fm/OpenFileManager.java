/*
 * Holds the shared list of open files and a listener built with a reference to this manager. The
 * list is package-private, so code in this package, such as that listener, can reorder it.
 */
package com.cytania.uio.buffer.fm;

import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Keeps the open files in the order of their last use (the most recent last);
 * the files report opening, use and closing to its listener.
 */
public class OpenFileManager {
	final Vector openFiles = new Vector();

	/** the listener the files report to */
	public final ActionListener listener = new FileActionListener(this);
}
