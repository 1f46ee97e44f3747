package com.cytania.reader.pdf;

public class PdfCharacters {

	private static final char[] whitespaceChars = { '\u0000', '\t', '\n', '\f', '\r', ' ' };
	private static final char[] delimiterChars = { };
	private static final char[] numericChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	private static final char[] numeric2Chars = { };

	protected final int[] chars;
	
	public final int regularCharCount;
	private static PdfCharacters instance;

	public static PdfCharacters getPdfCharacters() {
		if (instance == null) {
			instance = new PdfCharacters();
		}
		return instance;
	}

	public PdfCharacters() {
		chars = create();
		regularCharCount = countRegularChars();
	}

	final int countRegularChars() {
		int count = 0;
		for (int i = '!'; i < 127; i++) {
			if (isRegular((char) i)) {
				count++;
			}
		}
		return count;
	}
	
	public static boolean isNumeric(String value) {
		boolean result = true;
		PdfCharacters pdfChars = PdfCharacters.getPdfCharacters();
		for (int i = 0, len = value.length(); i < len; i++) {
			if (!(pdfChars.isNumeric(value.charAt(i)) || pdfChars.isNumeric2(value.charAt(i)))) {
				result = false;
				break;
			}
		}
		return result;
	}
	

	public boolean isWhiteSpace(char c) {
		return c < 256 && ((chars[c] & 1) == 1);
	}

	public boolean isNumeric(char c) {
		return c < 256 && ((chars[c] & 4) == 4);
	}

	public boolean isNumeric2(char c) {
		return c < 256 && ((chars[c] & 8) == 8);
	}

	public boolean isDelimiter(char c) {
		return c < 256 && ((chars[c] & 2) == 2);
	}

	public boolean isRegular(char c) {
		return c < 128 && c > 32 && ((chars[c] & 3) == 0);
	}

	public char[] getWhitespaces() {
		return (char[]) getWhitespaceChars().clone();
	}

	public char[] getDelimiters() {
		return (char[]) getDelimiterChars().clone();
	}

	protected char[] getWhitespaceChars() {
		return whitespaceChars;
	}

	protected char[] getDelimiterChars() {
		return delimiterChars;
	}

	protected char[] getNumericChars() {
		return numericChars;
	}

	protected int[] create() {
		int[] values = new int[256];

		char[] ch = getDelimiterChars();
		for (int i = 0; i < ch.length; i++) {
			values[ch[i]] |= 2;
		}

		ch = getWhitespaceChars();
		for (int i = 0; i < ch.length; i++) {
			values[ch[i]] |= 1;
		}

		ch = getNumericChars();
		for (int i = 0; i < ch.length; i++) {
			values[ch[i]] |= 4;
		}

		for (int i = 0; i < numeric2Chars.length; i++) {
			values[numeric2Chars[i]] |= 8;
		}

		return values;
	}
}
