/*
 * A named bit range of a BitField that also maps numeric field values to display labels through
 * two parallel arrays.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

class BitFieldValue extends BitField.BitHelper {
	int[] values;
	String[] labels;

	BitFieldValue(int start, int end, String name, int[] values, String[] labels) {
		super(start, end, name);
		this.values = values;
		this.labels = labels;
	}

	/**
	 * Linear search in which the first matching index wins and an unmatched value yields an empty
	 * string; with values {1,2} and labels {a,b}, a value of 2 gives b.
	 */
	String valueFor(int value) {
		String s = "";
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				s = labels[i];
				break;
			}
		}
		return s;
	}

	public String getName() {
		return name;
	}
}
