/*
 * Holds one font face record read in sequence: a short mark, an int font type, three
 * length-prefixed strings via TypeToolInfo.readString, a short script, then an int count followed
 * by that many ints. write emits the same fields in the same order through
 * TypeToolInfo.writeString and DataOutput. TypeToolInfo creates these records in a loop while
 * parsing its body.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class FontFacesInfo {
    short mark;
    int fontType;
    String fontName;
    String familyName;
    String styleName;
    short script;
    /** Number of Design Vectors */
    int dvCount;
    int[] designVectors;

    public FontFacesInfo(RandomAccessInput input) throws IOException {
        mark = input.readShort();
        fontType = input.readInt();
        fontName = TypeToolInfo.readString(input);
        familyName = TypeToolInfo.readString(input);
        styleName = TypeToolInfo.readString(input);
        script = input.readShort();
        dvCount = input.readInt();
        // Four bytes per int; the 4L keeps the product long. Example: dvCount 3 probes the next 12
        // bytes. A negative dvCount throws IOException before the array is allocated, and zero
        // skips the probe and gives an empty array.
        checkAvailable(input, 4L * dvCount);
        designVectors = new int[dvCount];
        ReadUtil.readFully(input, designVectors);
    }

    /**
     * Seeks to the last byte of the needed range, reads it, and seeks back. A negative read result
     * raises EOFException.
     */
    private static void checkAvailable(RandomAccessInput input, long count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid size: " + count);
        }
        if (count > 0) {
            long pos = input.getFilePointer();
            input.seek(pos + count - 1);
            int b = input.read();
            input.seek(pos);
            if (b < 0) {
                throw new EOFException();
            }
        }
    }

    void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(mark);
        dataOutput.writeInt(fontType);
        TypeToolInfo.writeString(fontName, dataOutput);
        TypeToolInfo.writeString(familyName, dataOutput);
        TypeToolInfo.writeString(styleName, dataOutput);
        dataOutput.writeShort(script);
        // dvCount is written from the field, while the loop uses the array length. Both match
        // after reading because the array is sized from dvCount.
        dataOutput.writeInt(dvCount);

        for (int i = 0; i < designVectors.length; i++) {
            dataOutput.writeInt(designVectors[i]);
        }
    }

    /**
     * @return Returns the mark.
     */
    public short getMark() {
        return mark;
    }

    /**
     * @return Returns the fontType.
     */
    public int getFontType() {
        return fontType;
    }

    /**
     * @return Returns the fontName.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * @return Returns the familyName.
     */
    public String getFamilyName() {
        return familyName;
    }

    /**
     * @return Returns the styleName.
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * @return Returns the script.
     */
    public short getScript() {
        return script;
    }

    /**
     * @return Returns Number of Design Vectors.
     */
    public int getDvCount() {
        return dvCount;
    }

    /**
     * @return Returns the designVectors.
     */
    public int[] getDesignVectors() {
        return designVectors;
    }

}
