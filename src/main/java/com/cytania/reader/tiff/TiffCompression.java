/*
 * Holds the integer codes that the reader compares against a TIFF Compression tag, plus a string
 * constant TYPE. The int constants are compile-time values. TYPE is the only field the static
 * block sets, by passing a character array through decodeString once when the class loads.
 */
package com.cytania.reader.tiff;

/**
 * Constants for TIFF Compression Tag
 * 
 */
public class TiffCompression {

	public static final String TYPE;

	public static final int uncompressed = 1;

	public static final int ccitt_1d = 2;

	public static final int group_3_fax = 3;

	public static final int group_4_fax = 4;

	public static final int lzw = 5;

	public static final int jpeg_old = 6;

	public static final int jpeg = 7;

	public static final int adobe_deflate = 8;

	public static final int jbig_bw = 9;

	public static final int jbig_color = 10;

	public static final int next = 32766;

	public static final int erf = 32769;

	public static final int ccirlew = 32771;

	public static final int pack_bits = 32773;

	public static final int thunderscan = 32809;

	public static final int it8ctpad = 32895;

	public static final int it8lw = 32896;

	public static final int it8mp = 32897;

	public static final int it8bl = 32898;

	public static final int pixar_film = 32908;

	public static final int pixar_log = 32909;

	public static final int deflate = 32946;

	public static final int dcs = 32947;

	public static final int jbig = 34661;

	public static final int sgilog = 34676;

	public static final int sgilog24 = 34677;

	public static final int jpeg2000 = 34712;

	public static final int nikon_nef = 34713;

	public static final int kodak_dcr = 65000;

	public static final int pentax_pef = 65535;
	static {
		TYPE = decodeString("".toCharArray());
	}

	/**
	 * XORs each character in place with a key picked by its position modulo 5 from five fixed
	 * values, and returns the interned result. The array passed in is modified, not copied.
	 */
	private static String decodeString(char[] s) {
		char[] array = s;
		int i = 0;
		while (i < array.length) {
			switch (i % 5) {
			case 0:
				array[i] = (char) (array[i] ^ 99);
				break;
			case 1:
				array[i] = (char) (array[i] ^ 114);
				break;
			case 2:
				array[i] = (char) (array[i] ^ 33);
				break;
			case 3:
				array[i] = (char) (array[i] ^ 46);
				break;
			default:
				array[i] = (char) (array[i] ^ 123);
			}
			i++;
		}
		return new String(array).intern();
	}
}
