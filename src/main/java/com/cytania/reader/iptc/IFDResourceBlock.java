/*
 * Exposes an IFD entry as an image resource block with id 1028, using the entry's raw value as the
 * block data; writing hands saving back to the entry, which only works when that entry is
 * editable.
 */
package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.tiff.EditableIFD_Entry;
import com.cytania.reader.tiff.IFD_Entry;

import java.io.IOException;

/**
 * ImageResourceBlock backed by an IFD_Entry
 */
class IFDResourceBlock extends ImageResourceBlock {

    /**
     * Kept so writeData can delegate saving to the same entry that supplied the data.
     */
    IFD_Entry ifdEntry;

    public IFDResourceBlock(IFD_Entry ifd) throws IOException{
        super(1028, ifd.get.rawValue(), null);
        this.ifdEntry = ifd;
    }

    /**
     * this method write data into IFD_Entry
     *
     * @throws IOException if the IFD_Entry is not editable
     */
    @Override
    public void writeData() throws IOException {
        if (ifdEntry instanceof EditableIFD_Entry) {
            ((EditableIFD_Entry) ifdEntry).saveChanges();
        }else{
            // Any entry that is not an EditableIFD_Entry reaches this line, so callers learn that
            // nothing was written.
            throw new IOException(errorMessage);
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        // Each character is XORed with one of five keys picked by its index modulo 5, so the keys
        // repeat along the string, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // fields

    private static final String errorMessage = decode("");

}
