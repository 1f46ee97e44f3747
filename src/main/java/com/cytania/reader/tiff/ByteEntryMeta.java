/*
 * Formats a byte-array entry value as unsigned numbers joined with no separator, so bytes 0x01 and
 * 0xFF give "1255".
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

class ByteEntryMeta extends TypedEntryMeta {
	ByteEntryMeta(String name, int tag, int type) {
		super(name, tag, type);
	}

	public String toString(IFDEntry e) {
		String res = "";
		try {
			byte[] data = (byte[]) e.getValue();
			for (int i = 0; i < data.length; i++) {
				int n = data[i] & 0xff;
				res += n;
			}
		} catch (IOException ex) {
			Debug.print(ex);
			return super.toString(e);
		}
		return res;
	}
}
