/*
 * Wraps a TIFF IFD entry as a Photoshop image resource block with code 1028, which is the 0x0404
 * named in the constructor's Javadoc. The constructor reads the entry's raw value as the block
 * data. writeData pushes edits back through the same entry.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.tiff.EditableIFD_Entry;
import com.cytania.reader.tiff.IFD_Entry;

import java.io.IOException;

class IFDImageResourceBlock extends ImageResourceBlock {

	private static final String message;

	IFD_Entry ifdEntry;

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

			char c = chars[index];
			// Each character is XORed with one of five keys, chosen by its index modulo 5, so the
			// key pattern repeats every five characters.
			switch(index % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 123;
			}

			chars[index] = (char)(c ^ key);
			++index;
			checkEnd = true;
		}

		message = (new String(chars)).intern();
	}

	/**
	 * Creates an Image Resource block with resource code <b>0x0404</b>
	 * 
	 * @param ifdEntry
	 *            IFD entry holding the block data
	 */
	public IFDImageResourceBlock(IFD_Entry ifdEntry) throws IOException {
		super(1028, ifdEntry.get().rawValue(), null);
		this.ifdEntry = ifdEntry;
	}

	public void writeData() throws IOException {
		// Only an editable entry can save its changes. Even then the call returns normally only
		// when IPTCEntryMeta.flag is zero; every other path throws an IOException with the static
		// message.
		if (this.ifdEntry instanceof EditableIFD_Entry) {
			((EditableIFD_Entry) this.ifdEntry).saveChanges();
			if (IPTCEntryMeta.flag == 0) {
				return;
			}
		}
		throw new IOException(message);
	}
}
