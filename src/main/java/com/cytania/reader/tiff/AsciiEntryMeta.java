/*
 * Formats an IFD entry by turning its raw bytes into a String with the platform charset, falling
 * back to the superclass text if reading them fails.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class AsciiEntryMeta extends TypedEntryMeta {
	AsciiEntryMeta(String name, int idx, int size) {
		super(name, idx, size);
	}

	@Override
	public String toString(IFD_Entry e) {
		try {
			return new String(e.get.rawValue());
		}
		catch (IOException ex) {
			Debug.print(ex);
		}
		return super.toString(e);
	}
}
