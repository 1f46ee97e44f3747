/*
 * Handles the content-stream operator that starts a new path: it replaces the processor's current
 * path with a fresh, empty GeneralPath and drops any path still being built.
 */
package com.cytania.reader.pdf;

import java.awt.geom.GeneralPath;

class BeginPathAction extends PDF_Action {
	private static final String description;

	static {
		// The description label is built once at class load by XOR-ing each character with a key
		// chosen by its position modulo 5.
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 68;
				break;
			case 1:
				chars[i] ^= 1;
				break;
			case 2:
				chars[i] ^= 14;
				break;
			case 3:
				chars[i] ^= 58;
				break;
			default:
				chars[i] ^= 24;
				break;
			}
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(String command, ContentProcessor p) {
		// Begin Path operation
		p.currentPath = new GeneralPath();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
