/*
 * Parses a GIF plain text extension (label 0x01) when constructed. It reads the fixed header: text
 * grid position and size, character cell size, and foreground and background colour indexes. It
 * then joins all following data sub-blocks into one string, returned by getComment. The header
 * fields are exposed through plain getters.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.IOException;

public class PlainTextExtension implements GIFExtensionBlock {
    int textGridHeight;
    int textGridWidth;
    int textGridTop;
    int textGridLeft;
    int characterCellWidth;
    int characterCellHeight;
    int textForegroundColorIndex;
    int textBackgroundColorIndex;
    RandomAccessRO input;
    long offset;
    int blockSize;
    String comment;
    public PlainTextExtension(RandomAccessRO input, long offset) throws IOException {
        this.input = input;
        this.offset = offset;
        skipData(input);
    }


    public String getComment() {
        return comment;
    }

    public int getExtensionType() {
        return 0x01;
    }


    /**
     * Reads the block-size byte, four unsigned 16-bit grid values and four single bytes, then the
     * sub-block chain up to a size of zero or below.
     */
    protected void skipData(RandomAccessRO input) throws IOException {
        Vector blocks = new Vector();
        int capacity = 0;
        input.seek(offset);
        blockSize = input.read();
        textGridLeft = input.readUnsignedShort();
        textGridTop = input.readUnsignedShort();
        textGridWidth = input.readUnsignedShort();
        textGridHeight = input.readUnsignedShort();
        characterCellWidth = input.readUnsignedByte();
        characterCellHeight = input.readUnsignedByte();
        textForegroundColorIndex = input.readUnsignedByte();
        textBackgroundColorIndex = input.readUnsignedByte();
        do {
            int size = input.read();
            if (size > 0) {
                byte[] block = new byte[size];
                // capacity sums the sub-block sizes, so the StringBuffer is sized once for the
                // whole text.
                capacity += size;
                input.readFully(block);
                blocks.add(block);
            } else {
                break;
            }
        } while (true);

        StringBuffer sb = new StringBuffer(capacity);
        for (int i = 0; (i < blocks.size()); i++) {
            byte[] block = (byte[]) blocks.elementAt(i);
            char[] cs = new char[block.length];
            for (int j = 0; j < cs.length; j++) {
                // Each byte maps straight to a char in 0..255, as in ISO-8859-1; byte -23 (0xE9)
                // becomes char 233.
                cs[j] = (char) (block[j] & 0xff);
            }
            sb.append(cs);
        }
        comment = sb.toString();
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
