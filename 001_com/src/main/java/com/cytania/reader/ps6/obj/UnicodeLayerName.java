/*
 * Reads a block body made of an int character count followed by that many two-byte characters and
 * keeps them as a string; it has no writeBody override, so writing copies the original body bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class UnicodeLayerName extends PsdObject {
	public static final String KEY = "".intern();
	int layerNameLength;
	String unicodeLayerName;

	public UnicodeLayerName(RandomAccessRO ro) throws IOException {
		super(ro);
	}

	protected void readBody() throws IOException {
		layerNameLength = ro.readInt();
		// The count int takes 4 of the body's bytes and each character 2, so bodyLength 24 allows
		// at most 10 characters; the long arithmetic keeps a large count from overflowing.
		if (layerNameLength < 0 || (long) layerNameLength * 2 > (long) bodyLength - 4) {
			throw new IOException("Invalid layer name length: " + layerNameLength);
		}

		char[] name = new char[layerNameLength];
		ro.readFully(name);
		unicodeLayerName = new String(name);
	}

	public int getLayerNameLength() {
		return layerNameLength;
	}

	public String getUnicodeLayerName() {
		return unicodeLayerName;
	}

}
