/*
 * Lazily created shared cache that maps font names to plain AWT fonts of size 1, building each
 * once per name under the instance lock.
 */
package com.cytania.reader.pdf;

import java.awt.Font;
import java.util.HashMap;

/**
 * Finds the AWT font for a font name (unknown names give the logical default font).
 */
class IFontManager {

	private static IFontManager instance;

	private final HashMap fonts = new HashMap();

	static synchronized IFontManager getInstance() {
		if (instance == null) {
			instance = new IFontManager();
		}
		return instance;
	}

	synchronized Font getFont(String name) {
		Font f = (Font) fonts.get(name);
		if (f == null) {
			f = new Font(name, Font.PLAIN, 1);
			fonts.put(name, f);
		}
		return f;
	}
}
