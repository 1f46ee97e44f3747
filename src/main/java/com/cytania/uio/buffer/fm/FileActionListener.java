/*
 * Reacts to action events by reordering or pruning the outer manager's openFiles list, using the
 * event source as the element. For two of the three commands the source is moved to the end of the
 * list, or added there if absent. For the third command it is only removed.
 */
package com.cytania.uio.buffer.fm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileActionListener implements ActionListener {
	private static final String[] strings;
	private final OpenFileManager outer;

	static {
		strings = new String[3];
		strings[0] = decryptString("");
		strings[1] = decryptString("");
		strings[2] = decryptString("");
	}

	FileActionListener(OpenFileManager outer) {
		this.outer = outer;
	}

	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		Object fi = e.getSource();
		// action commands are interned constants and compared by identity
		if (action == strings[0] || action == strings[2]) {
			// Removing before adding means a repeated event moves the source instead of appending
			// a second copy.
			outer.openFiles.removeElement(fi);
			outer.openFiles.addElement(fi);
		} else if (action == strings[1]) {
			outer.openFiles.removeElement(fi);
		}
	}

	/**
	 * Decodes a string stored XOR-encoded in the class file.
	 */
	private static String decryptString(String string) {
		char[] carr = string.toCharArray();
		for (int i = 0; i < carr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 5;
					break;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		return new String(carr).intern();
	}
}
