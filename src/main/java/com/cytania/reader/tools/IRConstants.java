/*
 * Shared integer and long constants for image reading. Each color component owns one bit: RGB in
 * bits 0–2, CMYK in 3–6, Lab in 7–9, YCrCb in 10–12 and XYZ in 13–15, with binary, indexed,
 * grayscale, Bayer, alpha and the user mask in 16–21. Composite names OR those bits, so masks can
 * be combined and then tested with &. Channel constants are long values made by shifting 1 from
 * bit 22 upward. A static block fills four String constants, and the last two ints are plain
 * option values.
 */
package com.cytania.reader.tools;

public class IRConstants {

	/** Image loading is finished */
	public static final int IMAGE_COMPLETE = -1;

	/** Basic colors */
	public static final int RED = 1;
	/**
	 * Each component constant is a single bit, so GREEN is 2 and BLUE is 4.
	 */
	public static final int GREEN = (1 << 1);
	public static final int BLUE = (1 << 2);
	/**
	 * 1|2|4 = 7; a test such as (flags & RGB) != 0 matches any one of the three.
	 */
	public static final int RGB = (RED | GREEN | BLUE);

	/** CMYK ColorSpace; K = Black */
	public static final int CYAN = (1 << 3);
	public static final int MAGENTA = (1 << 4);
	public static final int YELLOW = (1 << 5);
	public static final int KEY = (1 << 6);
	/**
	 * Bits 3 through 6: 8|16|32|64 = 120.
	 */
	public static final int CMYK = (CYAN | MAGENTA | YELLOW | KEY);

	/** Lab ColorSpace */
	public static final int LAB_L = (1 << 7);
	public static final int LAB_A = (1 << 8);
	public static final int LAB_B = (1 << 9);
	/**
	 * Bits 7 through 9: 128|256|512 = 896.
	 */
	public static final int LAB = (LAB_L | LAB_A | LAB_B);

	/** YCrCb ColorSpace */
	public static final int YCRCB_Y = (1 << 10);
	public static final int YCRCB_CR = (1 << 11);
	public static final int YCRCB_CB = (1 << 12);
	/**
	 * Bits 10 through 12 give 7168.
	 */
	public static final int YCRCB = (YCRCB_Y | YCRCB_CR | YCRCB_CB);

	/** CIE XYZ ColorSpace */
	public static final int XYZ_X = (1 << 13);

	/** 
	 * same as Y in YUV which is the 
	 * same as Luminance for most applications
	 */
	public static final int XYZ_Y = (1 << 14);
	public static final int XYZ_Z = (1 << 15);
	/**
	 * Bits 13 through 15 give 57344.
	 */
	public static final int XYZ = (XYZ_X | XYZ_Y | XYZ_Z);

	/** Transparent mask */
	public static final int ALPHA = (1 << 20);

	/** RGBA ARGB */
	public static final int RGBA = RGB | ALPHA;

	/**
	 * Bits 16 through 21 are declared out of numeric order: BINARY 16, INDEXED 17, GRAYSCALE 18,
	 * BAYER 19, ALPHA 20 and USER_MASK 21.
	 */
	public static final int INDEXED = (1 << 17);

	public static final int BINARY = 1 << 16;

	public static final int GRAYSCALE = 1 << 18;

	public static final int BAYER = 1 << 19;

	/**
	 * 262144 | 1048576 = 1310720; this shares the ALPHA bit with RGBA, so testing the ALPHA bit
	 * alone cannot tell the two apart.
	 */
	public static final int GRAY_ALPHA = GRAYSCALE | ALPHA;
	
	/** User mask */
	public static final int USER_MASK = 1<<21;
	
	/** Channel 0 */
	public static final long CHANNEL__0 = 1L << 22;

	/** Channel 1 */
	public static final long CHANNEL__1 = 1L << 23;

	/** Channel 2 */
	public static final long CHANNEL__2 = 1L << 24;

	/** Channel 3 */
	public static final long CHANNEL__3 = 1L << 25;

	/** Channel 4 */
	public static final long CHANNEL__4 = 1L << 26;

	/** Channel 5 */
	public static final long CHANNEL__5 = 1L << 27;

	/** Channel 6 */
	public static final long CHANNEL__6 = 1L << 28;

	/** Channel 7 */
	public static final long CHANNEL__7 = 1L << 29;

	/** Channel 8 */
	public static final long CHANNEL__8 = 1L << 30;

	/** Channel 9 (int shift, sign-extended to a negative long) */
	public static final long CHANNEL__9 = 1 << 31;

	/** Channel 10 */
	public static final long CHANNEL_10 = 1L << 32;

	/** Channel 11 */
	public static final long CHANNEL_11 = 1L << 33;

	/** Channel 12 */
	public static final long CHANNEL_12 = 1L << 34;

	/** Channel 13 */
	public static final long CHANNEL_13 = 1L << 35;

	/** Channel 14 */
	public static final long CHANNEL_14 = 1L << 36;

	/** Channel 15 */
	public static final long CHANNEL_15 = 1L << 37;

	/** Channel 16 */
	public static final long CHANNEL_16 = 1L << 38;

	/** Channel 17 */
	public static final long CHANNEL_17 = 1L << 39;

	/** Channel 18 */
	public static final long CHANNEL_18 = 1L << 40;

	/** Channel 19 */
	public static final long CHANNEL_19 = 1L << 41;

	/** Channel 20 */
	public static final long CHANNEL_20 = 1L << 42;

	/** Channel 21 */
	public static final long CHANNEL_21 = 1L << 43;

	/** Channel 22 */
	public static final long CHANNEL_22 = 1L << 44;

	/** Channel 23 */
	public static final long CHANNEL_23 = 1L << 45;

	/** Channel 24 */
	public static final long CHANNEL_24 = 1L << 46;

	/** Channel 25 */
	public static final long CHANNEL_25 = 1L << 47;

	/** Channel 26 */
	public static final long CHANNEL_26 = 1L << 48;

	/** Channel 27 */
	public static final long CHANNEL_27 = 1L << 49;

	/** Channel 28 */
	public static final long CHANNEL_28 = 1L << 50;

	/** Channel 29 */
	public static final long CHANNEL_29 = 1L << 51;

	/** Channel 30 */
	public static final long CHANNEL_30 = 1L << 52;

	/** Channel 31 */
	public static final long CHANNEL_31 = 1L << 53;

	/**
	 * Assigned inside the static block below rather than at its declaration, like the other three
	 * String constants.
	 */
	public static final String AUTO_ADJUST_ASPECT_RATIO;

	public static final int PROGRESS_HINTS = 6;

	/**
	 * Mutable and non-final, unlike every other member here.
	 */
	protected static int count = 1;

	public static final String SCALE_SHIFT_16;
	static {
        // Each of the four repetitions XORs the chars of a source string with a mask cycling
        // through five values by index modulo 5 and interns the result. A blank final must be
        // assigned exactly once, so each repetition writes a different constant.
        String s = "";
		char old[] = s.toCharArray();
		char n[] = new char[old.length + 0];
		for (int i = 0; i < old.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'P';
				break;
			case 1:
				mask = 'I';
				break;
			case 2:
				mask = 'm';
				break;
			case 3:
				mask = '?';
				break;
			case 4:
				mask = 22;
				break;
			}
			n[i] = (char) (old[i] ^ mask);
		}
		// Assigning X_RESOLUTION here, before its declaration, is legal because a simple-name
		// assignment is an allowed forward reference; reading it here by simple name would not
		// compile.
		X_RESOLUTION = new String(n).intern();

        // The arrays are rebuilt from the new source string, so each result is independent of the
        // previous one.
        s = "";
		old = s.toCharArray();
		n = new char[old.length + 0];
		for (int i = 0; i < old.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'P';
				break;
			case 1:
				mask = 'I';
				break;
			case 2:
				mask = 'm';
				break;
			case 3:
				mask = '?';
				break;
			case 4:
				mask = 22;
				break;
			}
			n[i] = (char) (old[i] ^ mask);
		}
		AUTO_ADJUST_ASPECT_RATIO = new String(n).intern();

        s = "";
		old = s.toCharArray();
		n = new char[old.length + 0];
		for (int i = 0; i < old.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'P';
				break;
			case 1:
				mask = 'I';
				break;
			case 2:
				mask = 'm';
				break;
			case 3:
				mask = '?';
				break;
			case 4:
				mask = 22;
				break;
			}
			n[i] = (char) (old[i] ^ mask);
		}
		Y_RESOLUTION = new String(n).intern();

        s = "";
		old = s.toCharArray();
		n = new char[old.length + 0];
		for (int i = 0; i < old.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'P';
				break;
			case 1:
				mask = 'I';
				break;
			case 2:
				mask = 'm';
				break;
			case 3:
				mask = '?';
				break;
			case 4:
				mask = 22;
				break;
			}
			n[i] = (char) (old[i] ^ mask);
		}
		SCALE_SHIFT_16 = new String(n).intern();
	}

	public static final String X_RESOLUTION;

	public static final String Y_RESOLUTION;

	/** Reader and Writer hints */

	public static final int OPTIMIZE_SCALING_MEMORY = 0;

	/**
	 * These are plain values rather than bits: OPTIMIZE_SCALING_MEMORY is 0, so compare them with
	 * == instead of testing with &.
	 */
	public static final int OPTIMIZE_FOR_MULTIPLE_SCALING = 1;
}
