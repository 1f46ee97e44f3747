/*
 * Defines XMP value types as identity tokens that callers compare with ==. Two composite types
 * wrap an element type: a closed list of choices and an ordered sequence.
 */
package com.cytania.reader.xmp;

import com.cytania.java.util.Vector;

/**
 * Value type of an XMP property.
 */
public class ValueType {

	/**
	 * The constants carry no data; only their identity tells them apart, so a newly created
	 * ValueType never equals any of them.
	 */
	public static final ValueType TEXT = new ValueType();
	public static final ValueType INTEGER = new ValueType();
	public static final ValueType RATIONAL = new ValueType();
	public static final ValueType DATE = new ValueType();
	public static final ValueType LANG_ALT = new ValueType();
	public static final ValueType GPS_COORDINATE = new ValueType();
	public static final ValueType OECF_SFR = new ValueType();
	public static final ValueType CFA_PATTERN = new ValueType();
	public static final ValueType DEVICE_SETTINGS = new ValueType();
	public static final ValueType FLASH = new ValueType();

	/**
	 * A value taken from a closed list of choices, each with a description.
	 */
	public static class ClosedChoice extends ValueType {
		public final ValueType type;
		/**
		 * values and descriptions are parallel lists: index i of one belongs with index i of the
		 * other.
		 */
		public final Vector values = new Vector();
		public final Vector descriptions = new Vector();

		public ClosedChoice(ValueType type) {
			this.type = type;
		}

		public ClosedChoice addChoice(String value, String description) {
			values.add(value);
			descriptions.add(description);
			// Returning this lets several choices be chained in one expression.
			return this;
		}
	}

	/**
	 * An ordered array of values of one type.
	 */
	public static class Seq extends ValueType {
		public final ValueType type;

		public Seq(ValueType type) {
			this.type = type;
		}
	}
}
