/*
 * A BitField over an initial value of zero whose fields carry value-to-label tables. describe
 * renders an int as one line per field whose extracted value has a non-blank label, joining the
 * field name and label with a separator decoded when the class loads.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

import java.util.Enumeration;

class IFDBitField extends BitField {
	private static final String separator;
	static {
		separator = decode("");
	}

	public IFDBitField() {
		super(0L);
	}

	@Override
	public void addField(int position, int bits, String name) {
		// The inherited three-argument form registers a field with empty tables, so describe never
		// prints that field.
		addField(position, bits, name, new int[]{}, new String[]{});
	}

	public IFDBitField addField(int position, int bits, String name, int[] values, String[] labels) {
		fields.put(name, new BitFieldValue(position, bits, name, values, labels));
		// Returning this lets callers chain several addField calls.
		return this;
	}

	String describe(int value) {
		Enumeration keys = fields.keys();
		StringBuffer b = new StringBuffer();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			BitFieldValue f = (BitFieldValue) fields.get(key);
			String val = f.valueFor(getFieldValue(f.getName(), value));
			// Blank labels are skipped, so a field whose value has no entry in its table adds no
			// line.
			if (val.trim().length() > 0) {
				b.append("\n");
				b.append(key);
				b.append(separator);
				b.append(val);
			}
		}
		// The output always ends with a newline, so if no field matches the result is a single
		// newline.
		b.append("\n");
		return b.toString();
	}

	// XOR-decodes a packed string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The keys repeat every five characters, chosen by index.
			switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 16;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

}
