/*
 * Defines the maker-note tag descriptors as static constants. Each is built from a name taken out
 * of encodedStrings, a tag number and a type code, and some also get a count, a default value and
 * a set of named values. Descriptors go into metaByName and metaByTag through addMeta and
 * registerMeta. The two getMeta methods search those tables and return UNKNOWN when nothing
 * matches. Every name string is produced at class load by xorChars and decodeString, so the static
 * fields must stay in their textual order.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.util.MutableInteger;

/**
 * Nikon specific meta data
 */
public class NEFMakerNoteMeta extends IFDEntryMeta {

	public static final NEFMakerNoteMeta ISO;

	public static final NEFMakerNoteMeta FIRMWARE_VERSION;

	public static final NEFMakerNoteMeta QUALITY;

	public static final NEFMakerNoteMeta WHITE_BALANCE;

	public static final NEFMakerNoteMeta SHARPENING;

	public static final NEFMakerNoteMeta FOCUS_MODE;

	public static final NEFMakerNoteMeta FLASH_SETTINGS;

	public static final NEFMakerNoteMeta FLASH_MODE;

	public static final NEFMakerNoteMeta WHITE_BALANCE_FINE;

	public static final NEFMakerNoteMeta WHITE_BALANCE_RB;

	public static final NEFMakerNoteMeta TONE_COMPENSATION;

	public static final NEFMakerNoteMeta LENS_TYPE;

	public static final NEFMakerNoteMeta LENS;

	public static final NEFMakerNoteMeta FLASH_USED;

	public static final NEFMakerNoteMeta CURVE;

	public static final NEFMakerNoteMeta COLOR_MODE;

	public static final NEFMakerNoteMeta LIGHT_TYPE;

	public static final NEFMakerNoteMeta HUE;

	static final Hashtable metaByName = new Hashtable();

	static final Hashtable metaByTag = new Hashtable();

	/**
	 * This array must stay above the static block because Java runs static initialisers in textual
	 * order; declared lower, it would still be null when the constants read it. Indexes are chosen
	 * per constant rather than in array order: QUALITY takes entry 0 and ISO entry 1.
	 */
	private static final String[] encodedStrings = { decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")) };
	static {

		// Each constructor takes a name, the tag number and a type code. A chained setCount fixes
		// how many values are expected, for example 4 for WHITE_BALANCE_RB and 12 for LIGHT_TYPE.
		FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[6], 0x0001, 7)
				.setCount(1);

		ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(encodedStrings[1],
				0x0002, 3).setCount(1);

		QUALITY = new NEFMakerNoteMeta(encodedStrings[0], 0x0004, 2);
		WHITE_BALANCE = new NEFMakerNoteMeta(encodedStrings[14], 0x0005, 2);
		SHARPENING = new NEFMakerNoteMeta(encodedStrings[9], 0x0006, 2);
		FOCUS_MODE = new NEFMakerNoteMeta(encodedStrings[8], 0x0007, 2);
		FLASH_SETTINGS = new NEFMakerNoteMeta(encodedStrings[2], 0x0008, 2);
		FLASH_MODE = new NEFMakerNoteMeta(encodedStrings[10], 0x0009, 2);
		WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[16], 0x000B, 8).setCount(1);

		WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[3], 0x000C, 5).setCount(4);

		TONE_COMPENSATION = new NEFMakerNoteMeta(encodedStrings[17], 0x0081, 2);

		// setValues and setValueNames take parallel arrays: the name at position i labels the
		// value at position i, so the five values 0, 1, 2, 6 and 10 need exactly five names. The
		// default value is 0.
		LENS_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(encodedStrings[5],
				0x0083, 1).setCount(1).setDefaultValue(0).setValues(new int[] { 0, 1, 2, 6, 10 })
				.setValueNames(new String[] { decodeString(xorChars("")),
						decodeString(xorChars("")),
						decodeString(xorChars("")),
						decodeString(xorChars("")),
						decodeString(xorChars("")), });

		LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(encodedStrings[15],
				0x0084, 5).setCount(4);

		// Uses the same parallel arrays as LENS_TYPE, with four values and four names.
		FLASH_USED = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[13], 0x0087, 1).setCount(1).setDefaultValue(0).setValues(
				new int[] { 0, 4, 7, 9 }).setValueNames(
				new String[] { decodeString(xorChars("")),
						decodeString(xorChars("")),
						decodeString(xorChars("")),
						decodeString(xorChars("")) });

		CURVE = new NEFMakerNoteMeta(encodedStrings[4], 0x008C, 7);
		COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[11], 0x008D, 2).setCount(9);

		LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(
				encodedStrings[12], 0x0090, 2).setCount(12);

		HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(encodedStrings[7],
				0x0092, 8).setCount(1);
	}

	/**
	 * Sets the shared lookupKey to the tag instead of allocating a new key, then searches
	 * metaByTag, whose keys are the MutableInteger objects stored by registerMeta. A tag with no
	 * descriptor gives UNKNOWN, never null.
	 */
	public static IFDEntryMeta getMeta(int tag) {
		lookupKey.setValue(tag);
		IFDEntryMeta im = (IFDEntryMeta) metaByTag.get(lookupKey);
		if (im == null) {
			im = UNKNOWN;
		}
		return im;
	}

	/**
	 * Does the name lookup in metaByName with the same UNKNOWN fallback, so callers need no null
	 * check.
	 */
	public static IFDEntryMeta getMeta(String name) {
		IFDEntryMeta im = (IFDEntryMeta) NEFMakerNoteMeta.metaByName.get(name);
		if (im == null) {
			im = UNKNOWN;
		}
		return im;
	}

	public NEFMakerNoteMeta(String name, int tag, int[] psupportedTypes) {
		super(name, tag, psupportedTypes);
		// Assigned after super returns, so this group replaces any value the superclass set; the
		// other constructor does the same.
		this.group = 0x40;
	}

	public NEFMakerNoteMeta(String name, int tag, int ptype) {
		super(name, tag, ptype);
		this.group = 0x40;
	}

	/**
	 * Sends additions to this class's own tables instead of another registry.
	 */
	@Override
	void addMeta(IFDEntryMeta meta) {
		registerMeta(meta);
	}

	/**
	 * Stores each descriptor twice, once under its name and once under a new MutableInteger of its
	 * tag, so both getMeta overloads can find it.
	 */
	static void registerMeta(IFDEntryMeta meta) {
		metaByName.put(meta.name, meta);
		metaByTag.put(new MutableInteger(meta.tag), meta);
	}

	private static char[] xorChars(String s) {
		char[] s2 = s.toCharArray();
		int length;
		do {
			length = s2.length;
			// Arrays of two or more characters come back unchanged, without the extra mask below.
			if (length >= 2) {
				return s2;
			}
		} while (length == 0);
		// a single-character string gets an extra mask on its only char
		s2[0] ^= 0xe;
		return s2;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5; position
	 * 7 gives 7 % 5 = 2 and so key 76. This overwrites the caller's array. The result is interned
	 * so equal texts share one String instance.
	 */
	private static String decodeString(char[] s) {
		char[] array = s;
		int i = 0;
		do {
			switch (i % 5) {
			case 0:
				array[i] = (char) (array[i] ^ 120);
				break;
			case 1:
				array[i] = (char) (array[i] ^ 12);
				break;
			case 2:
				array[i] = (char) (array[i] ^ 76);
				break;
			case 3:
				array[i] = (char) (array[i] ^ 56);
				break;
			default:
				array[i] = (char) (array[i] ^ 14);
			}
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}
}
