/*
 * Reads one fixed-layout style record from a DataInput and writes it back in the same field order.
 * The version passed in decides whether an extra byte sits between autoKern and rotate.
 * TypeToolInfo supplies its fontVersion as that version.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StyleInfo {
    short mark;
    short faceMark;
    int size;
    int tracking;
    int kerning;
    int leading;
    int baseShift;
    byte autoKern;

    /**
     * Only present if version <= 5.
     */
    byte legacyByte;
    byte rotate;

    /**
     * Kept so write makes the same choice the constructor made. Changing it after reading would
     * change the written layout.
     */
    int version;

    public StyleInfo(int version, DataInput dataInput) throws IOException {
        this.version = version;
        mark = dataInput.readShort();
        faceMark = dataInput.readShort();
        size = dataInput.readInt();
        tracking = dataInput.readInt();
        kerning = dataInput.readInt();
        leading = dataInput.readInt();
        baseShift = dataInput.readInt();
        autoKern = dataInput.readByte();
        // Example: version 5 reads 27 bytes: two shorts, five ints, then three bytes. Version 6
        // reads 26 bytes.
        if (version <= 5)
            legacyByte = dataInput.readByte();
        rotate = dataInput.readByte();
    }

    public void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(mark);
        dataOutput.writeShort(faceMark);
        dataOutput.writeInt(size);
        dataOutput.writeInt(tracking);
        dataOutput.writeInt(kerning);
        dataOutput.writeInt(leading);
        dataOutput.writeInt(baseShift);
        dataOutput.writeByte(autoKern);
        // Must mirror the constructor's condition, or the written record gains or loses one byte.
        if (version <= 5)
            dataOutput.writeByte(legacyByte);
        dataOutput.writeByte(rotate);
    }

    /**
     * @return Returns the mark.
     */
    public short getMark() {
        return mark;
    }

    /**
     * @return Returns the faceMark.
     */
    public short getFaceMark() {
        return faceMark;
    }

    /**
     * @return Returns the size.
     */
    public int getSize() {
        return size;
    }

    /**
     * @return Returns the tracking.
     */
    public int getTracking() {
        return tracking;
    }

    /**
     * @return Returns the kerning.
     */
    public int getKerning() {
        return kerning;
    }

    /**
     * @return Returns the leading.
     */
    public int getLeading() {
        return leading;
    }

    /**
     * @return Returns the baseShift.
     */
    public int getBaseShift() {
        return baseShift;
    }

    /**
     * @return Returns the autoKern.
     */
    public byte getAutoKern() {
        return autoKern;
    }

    /**
     * @return Returns the rotate.
     */
    public byte getRotate() {
        return rotate;
    }

}
