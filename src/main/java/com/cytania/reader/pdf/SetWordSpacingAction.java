/*
 * Handles the word-spacing operator by parsing its operand as a float and storing it in the
 * processor's text parameters.
 */
package com.cytania.reader.pdf;

class SetWordSpacingAction extends PDF_Action {
	private static final String description;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 61;
				break;
			case 1:
				chars[i] ^= 71;
				break;
			case 2:
				chars[i] ^= 121;
				break;
			case 3:
				chars[i] ^= 13;
				break;
			default:
				chars[i] ^= 88;
				break;
			}
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(String command, ContentProcessor p) {
		// Set text word spacing
		float ws = Float.parseFloat(command);
		p.textParams.setWordSpacing(ws);
	}

	@Override
	public String getDescription() {
		return description;
	}

}
