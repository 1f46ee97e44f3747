/*
 * Reads one GIF plain text extension from the source stream's current position: the fixed grid and
 * cell fields, then the data sub-blocks, which are joined into one string by mapping each byte to
 * the char of the same value. The constructor consumes exactly the bytes it counts, and getLength
 * reports that total so a caller can step over the block.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Plain Text Extension
 */
public class PlainTextExtension implements GIFExtensionBlock {
    public final int blockSize;
    public final int textGridLeft;
    public final int textGridTop;

    public final int textGridWidth;
    public final int textGridHeight;
    public final int characterCellWidth;
    public final int characterCellHeight;
    public final int textForegroundColorIndex;
    public final int textBackgroundColorIndex;
    /**
     * Holds the joined sub-block text, not a GIF comment extension.
     */
    String comment;
    int length;

    public PlainTextExtension(IOParameterBlock iopb) throws IOException {
	RandomAccessInput ro = iopb.getSourceStream();
        Vector vect = new Vector();
	int count = 0;
	// skip the extension introducer and label
	ro.readUnsignedByte();
	ro.readUnsignedByte();
	// Read with read(), so end of input yields -1 here instead of an exception; the value does not
	// steer parsing, and the twelve header bytes below are always read.
	blockSize = ro.read();
	textGridLeft = ro.readUnsignedShort();
	textGridTop = ro.readUnsignedShort();
	textGridWidth = ro.readUnsignedShort();
	textGridHeight = ro.readUnsignedShort();
	characterCellWidth = ro.readUnsignedByte();
	characterCellHeight = ro.readUnsignedByte();
	textForegroundColorIndex = ro.readUnsignedByte();
	textBackgroundColorIndex = ro.readUnsignedByte();

	while (true) {
	    // A zero size ends the sub-blocks; -1 at end of input also ends them, keeping whatever
	    // text was already read.
	    int chunkSize = ro.read();
	    if (chunkSize <= 0) {
		break;
	    }
	    byte[] buf = new byte[chunkSize];
	    // Counts each size byte as well as its data: chunks of 10 and 5 bytes give count 17 and
	    // length 33.
	    count += chunkSize + 1;
	    ro.readFully(buf);
	    vect.add(buf);
	}
	StringBuffer sb = new StringBuffer(count);
	for (int i = 0; i < vect.size(); i++) {
	    byte[] bytes = (byte[]) vect.elementAt(i);
	    char[] cb = new char[bytes.length];
	    for (int j = 0; j < cb.length; j++) {
		cb[j] = (char) (bytes[j] & 0xff);
	    }
	    sb.append(cb);
	}

	comment = sb.toString();
	// introducer, label, block size, 12 bytes of text grid, the sub-blocks and their terminator
	length = 16 + count;
    }

    public int getLength() {
	return length;
    }

    public String getComment() {
	return comment;
    }

    public int getExtensionType() {
	return 1;
    }

    public int getTextGridLeft() {
	return textGridLeft;
    }

    public int getTextGridTop() {
	return textGridTop;
    }

    public int getTextGridWidth() {
	return textGridWidth;
    }

    public int getTextGridHeight() {
	return textGridHeight;
    }

    public int getCharacterCellWidth() {
	return characterCellWidth;
    }

    public int getCharacterCellHeight() {
	return characterCellHeight;
    }

    public int getTextForegroundColorIndex() {
	return textForegroundColorIndex;
    }

    public int getTextBackgroundColorIndex() {
	return textBackgroundColorIndex;
    }

}
