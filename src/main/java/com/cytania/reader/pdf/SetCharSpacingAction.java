/*
 * Handles the character-spacing operator by parsing its operand as a float and storing it in the
 * processor's text parameters.
 */
package com.cytania.reader.pdf;

class SetCharSpacingAction extends PDF_Action {
	private static final String description;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 109;
				break;
			case 1:
				chars[i] ^= 28;
				break;
			case 2:
				chars[i] ^= 79;
				break;
			case 3:
				chars[i] ^= 29;
				break;
			default:
				chars[i] ^= 25;
				break;
			}
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(String command, ContentProcessor p) {
		// Set text character spacing
		float cs = Float.parseFloat(command);
		p.textParams.setCharSpacing(cs);
	}

	@Override
	public String getDescription() {
		return description;
	}

}
