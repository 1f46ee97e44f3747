/*
 * Supplies placeholder metadata for IPTC datasets that have no specific description. The static
 * message is used as the caption, with -1 bits per sample and one sample per pixel.
 */
package com.cytania.reader.iptc;

/**
 * 
 * Default entry meta used to display unknown IPTC data
 * 
 * 
 */
class DefaultEntryMeta extends IPTCEntryMeta {

	private static final String message;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		int length = chars.length;
		boolean checkEnd;
		int key;
		if (length == 1) {
			checkEnd = false;
		} else {
			checkEnd = true;
		}

		while (true) {
			if (checkEnd) {
				if (length <= index) {
					break;
				}
				
				checkEnd = false;
			}

			// The key is taken from index modulo 5. For example, index 7 gives 7 % 5 = 2, so key
			// 58.
			char c = chars[index];
			switch(index % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 124;
			}

			chars[index] = (char)(c ^ key);
			++index;
			checkEnd = true;
		}

		message = (new String(chars)).intern();
	}

	public DefaultEntryMeta(IPTC_Record record, int dataset) {
		super(record, dataset, message, -1L, 1, false);
	}

	/**
	 * Declared final, so every DefaultEntryMeta reports type 1 and no subclass can change it.
	 */
	public final int getType() {
		return 1;
	}
}
