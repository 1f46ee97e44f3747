/*
 * Supplies IFilter implementations that test an object's PdfObject kind: any PdfObject, indirect
 * objects, named objects, and stream objects whose subtype name equals a text decoded at class
 * load. Every accept returns false for input that is not the wanted kind, including null, since
 * instanceof is false for null.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.IFilter;

public class Filters {
	/**
	 * Accepts any PdfObject
	 * 
	 */
	public static class PdfObjectFilter implements IFilter {
		public boolean accept(Object o) {
			return (o instanceof PdfObject) ? true : false;
		}
	}

	/**
	 * Accepts any Indirect Object
	 * 
	 */
	public static class IndirectObjectFilter implements IFilter {
		public boolean accept(Object o) {
			return (o instanceof PdfObject.IndirectObject) ? true : false;
		}
	}

	/**
	 * Accepts any Named Object
	 * 
	 */
	public static class NamedObjectFilter implements IFilter {
		public boolean accept(Object o) {
			return (o instanceof PdfObject)
					? isNamedObject((PdfObject) o)
					: false;
		}

		private boolean isNamedObject(PdfObject o) {
			return (o instanceof PdfObject.NamedObject) ? true : false;
		}
	}

	/**
	 * Accepts any Image object
	 * 
	 */
	public static class ImageFilter implements IFilter {
		private final static String expectedSubtype;

		static {
			// decode the XOR-encoded subtype text
			char[] chars = "".toCharArray();
			// Each character is XORed with a key picked by its index modulo 5, so the key pattern
			// repeats every five characters; index 7, for example, uses the case 2 key.
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 36;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			expectedSubtype = new String(chars).intern();
		}
		
		public boolean accept(Object o) {
			return (o instanceof PdfObject) ? isImageStream((PdfObject) o)
					: false;
		}

		private boolean isImageStream(PdfObject o) {
			if (o instanceof PdfObject.StreamObject) {
				PdfObject.NameObject subtype = (PdfObject.NameObject) ((PdfObject.StreamObject) o)
						.get(PdfConstants.SUBTYPE);
				// String.valueOf turns a missing subtype into the text "null" instead of throwing,
				// and the comparison is exact and case-sensitive.
				if (ImageFilter.expectedSubtype.equals(String.valueOf(subtype)))
					return true;
			}
			return false;
		}
	}
}
