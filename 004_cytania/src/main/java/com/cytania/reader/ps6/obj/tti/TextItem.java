/*
 * Fixed 12-byte record: an int character count followed by four shorts. The constructor reads it
 * from a DataInput and write emits it in the same order. TextInfo reads and writes one per line.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextItem {
    int characterCount;
    short orientation;
    short alignment;
    short character;
    short style;

    public TextItem(DataInput dataInput) throws IOException {
        characterCount = dataInput.readInt();
        orientation = dataInput.readShort();
        alignment = dataInput.readShort();
        character = dataInput.readShort();
        style = dataInput.readShort();
    }

    /**
     * Field order must match the constructor so that a written item reads back into the same
     * fields.
     */
    void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(characterCount);
        dataOutput.writeShort(orientation);
        dataOutput.writeShort(alignment);
        dataOutput.writeShort(character);
        dataOutput.writeShort(style);
    }

    /**
     * @return Returns the characterCount.
     */
    public int getCharacterCount() {
        return characterCount;
    }

    /**
     * @return Returns the orientation.
     */
    public short getOrientation() {
        return orientation;
    }

    /**
     * @return Returns the alignment.
     */
    public short getAlignment() {
        return alignment;
    }

    /**
     * @return Returns the character.
     */
    public short getCharacter() {
        return character;
    }

    /**
     * @return Returns the style.
     */
    public short getStyle() {
        return style;
    }

}
