/*
 * Handles the end-of-text operator: it closes the current text object and then applies any pending
 * clip to the processor.
 */
package com.cytania.reader.pdf;

class EndTextAction extends PDF_Action {
	private static final String description;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 37;
				break;
			case 1:
				chars[i] ^= 52;
				break;
			case 2:
				chars[i] ^= 70;
				break;
			case 3:
				chars[i] ^= 78;
				break;
			default:
				chars[i] ^= 79;
				break;
			}
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(String command, ContentProcessor p) {
		p.endTextObject();
		p.applyClip();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
