/*
 * Parses a block body into a list of pattern records and writes them back in order. readBody keeps
 * constructing Pattern objects from the shared stream, each reading its own fixed fields, name and
 * trailing data. It adds up their declared lengths until the total reaches the block's bodyLength.
 * writeBody emits each stored Pattern through that record's own write method.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class Patterns extends PsdObject {
	public static final String KEY = "".intern();
	Vector patterns = new Vector();

	public Patterns(RandomAccessRO ro) throws IOException {
		super(ro);
	}

	protected void readBody() throws IOException {
		int c = 0;
		// when the flag is set, the first pass skips the bound check
		boolean skipCheck = flag;
		while (skipCheck || c < bodyLength) {
			Pattern pattern = new Pattern(ro);
			patterns.addElement(pattern);
			// A record's length field counts its own four bytes, so the running sum tracks bytes
			// consumed against bodyLength; with bodyLength 200 and records of 120 and 80, c goes
			// 0, 120, 200 and the loop stops after two records.
			c += pattern.getLength();
			skipCheck = false;
		}
	}

	protected void writeBody(DataOutput w) throws IOException {
		boolean skipCheck = flag;
		for (int i = 0; skipCheck || i < patterns.size(); i++) {
			((Pattern) patterns.elementAt(i)).write(w);
			skipCheck = false;
		}
	}

	public static class Pattern {
		int length;
		int version;
		int colorMode;
		short[] point;
		int nameLength;
		String name;
		byte[] data;

		public Pattern(RandomAccessRO ro) throws IOException {
			length = ro.readInt();
			version = ro.readInt();
			colorMode = ro.readInt();

			point = new short[2];
			ro.readFully(point);

			nameLength = ro.readInt();
			// The length counts itself plus the three ints and two shorts before the name, 20
			// bytes in all, so the name must fit in what remains; the subtraction is done in long
			// so it cannot wrap.
			if (nameLength < 0 || (long) length - 20 - nameLength < 0) {
				throw new IOException("Invalid pattern length");
			}
			byte[] nameBytes = new byte[nameLength];
			ro.readFully(nameBytes);
			name = new String(nameBytes);

			// Whatever follows the name is kept as opaque data: length 100 with nameLength 10
			// leaves 100 - 20 - 10 = 70 bytes.
			data = new byte[length - 20 - nameLength];
			ro.readFully(data);
		}

		/**
		 * Fields are written in the same order the constructor read them.
		 */
		void write(DataOutput w) throws IOException {
			w.writeInt(length);
			w.writeInt(version);
			w.writeInt(colorMode);

			w.writeShort(point[0]);
			w.writeShort(point[1]);

			w.writeInt(nameLength);
			w.write(name.getBytes());
			w.write(data);
		}

		public int getLength() {
			return length;
		}

		public int getVersion() {
			return version;
		}

		public int getColorMode() {
			return colorMode;
		}

		public short[] getPoint() {
			return point;
		}

		public int getNameLength() {
			return nameLength;
		}

		public String getName() {
			return name;
		}

		public byte[] getData() {
			return data;
		}

	}
}
