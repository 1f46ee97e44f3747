/*
 * Represents a marker that this class only names and locates, adding no fields or parsing of its
 * own beyond what Marker provides.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class QCCMarker extends Marker {

	public static final String NAME;

	// decodes the marker name
	static {
		char[] chars = "".toCharArray();
		// The key cycles through five values by position.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 59;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public QCCMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
