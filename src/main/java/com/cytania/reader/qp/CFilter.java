/*
 * Keeps a 256-entry table of accepted character codes, filled from char arrays and queried by
 * accept.
 */
package com.cytania.reader.qp;

public class CFilter {

	boolean[] accepted = new boolean[256];

    public CFilter() {
    }

	public CFilter(char[] chars) {
		addChars(chars);
	}

	public void addChars(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			accepted[(int) chars[i]] = true;
		}
	}

	public boolean accept(int c) {
		return accepted[c];
	}
}
