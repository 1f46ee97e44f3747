/*
 * Handles the font-selection operator by passing the operator's whole command string, unparsed, to
 * the processor's setFont.
 */
package com.cytania.reader.pdf;

class SetFontAction extends PDF_Action {
	private static final String description;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 55;
				break;
			case 1:
				chars[i] ^= 2;
				break;
			case 2:
				chars[i] ^= 98;
				break;
			case 3:
				chars[i] ^= 96;
				break;
			default:
				chars[i] ^= 54;
				break;
			}
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(String command, ContentProcessor p) {
		// Set text font
		p.setFont(command);
	}

	@Override
	public String getDescription() {
		return description;
	}

}
