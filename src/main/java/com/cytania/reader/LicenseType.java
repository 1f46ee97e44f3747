/*
 * Fixed set of license types. The private constructor stores each instance in a static registry
 * under its name for lookup, and also records a property on AbstractImageReader.
 */
package com.cytania.reader;

import java.util.Hashtable;

public class LicenseType {
	private static String[] strings = new String[4];

	static {
		String[] strs = new String[4];
		strs[0] = "".intern();
		strs[1] = "".intern();
		strs[2] = "".intern();
		strs[3] = "".intern();
		strings = strs;
	}

	private String name;
	/**
	 * It must be declared before the constants below, because static initializers run in textual
	 * order and the constructor writes to it.
	 */
	private static final Hashtable registry = new Hashtable();

	static final LicenseType primaryType = new LicenseType(strings[1]);
	static final LicenseType secondaryType = new LicenseType(strings[3]);
	static final LicenseType tertiaryType = new LicenseType(strings[2]);

	/** no licence */
	public static final LicenseType NONE = new LicenseType("NONE");

	private LicenseType(String n) {
		name = n;
		AbstractImageReader.putProperty(strings[0], getClass().getName());
		registry.put(name, this);
	}


	static final LicenseType lookup(String name) {
		return (LicenseType) registry.get(name);
	}

	public final String toString() {
		return name;
	}
}
