/*
 * Reads a text block header followed by lineCount TextItem records, and writes both back in the
 * same order. The header is a short type, six ints, and a short line count, 28 bytes in all. Each
 * TextItem is 12 bytes, so two lines make a 52-byte block. TypeToolInfo reads one of these per
 * object and calls write when writing its body.
 */
package com.cytania.reader.ps6.obj.tti;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TextInfo {

    short type;
    int scalingFactor;
    int charCount;
    int horizontalPlacement;
    int verticalPlacement;
    int selectStart;
    int selectEnd;
    short lineCount;

    TextItem[] textItems;

    public TextInfo(DataInput dataInput) throws IOException {
        type = dataInput.readShort();
        scalingFactor = dataInput.readInt();
        charCount = dataInput.readInt();
        horizontalPlacement = dataInput.readInt();
        verticalPlacement = dataInput.readInt();
        selectStart = dataInput.readInt();
        selectEnd = dataInput.readInt();
        lineCount = dataInput.readShort();
        // A negative short is rejected before allocation. The short type caps the array at 32767
        // items.
        if (lineCount < 0) {
            throw new IOException("Invalid line count: " + lineCount);
        }

        // A zero count gives an empty array, so no TextItem is read.
        textItems = new TextItem[lineCount];

        for (int i = 0; i < textItems.length; i++) {
            TextItem textItem = new TextItem(dataInput);
            textItems[i] = textItem;
        }
    }

    void write(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(type);
        dataOutput.writeInt(scalingFactor);
        dataOutput.writeInt(charCount);
        dataOutput.writeInt(horizontalPlacement);
        dataOutput.writeInt(verticalPlacement);
        dataOutput.writeInt(selectStart);
        dataOutput.writeInt(selectEnd);
        // lineCount is written from the field, while the loop uses the array length. They agree
        // after reading because the array was sized from lineCount.
        dataOutput.writeShort(lineCount);

        for (int i = 0; i < textItems.length; i++) {
            TextItem textItem = textItems[i];
            textItem.write(dataOutput);
        }
    }

    /**
     * @return Returns the type.
     */
    public short getType() {
        return type;
    }

    /**
     * @return Returns the scalingFactor.
     */
    public int getScalingFactor() {
        return scalingFactor;
    }

    /**
     * @return Returns the charCount.
     */
    public int getCharCount() {
        return charCount;
    }

    /**
     * @return Returns the horizontalPlacement.
     */
    public int getHorizontalPlacement() {
        return horizontalPlacement;
    }

    /**
     * @return Returns the verticalPlacement.
     */
    public int getVerticalPlacement() {
        return verticalPlacement;
    }

    /**
     * @return Returns the selectStart.
     */
    public int getSelectStart() {
        return selectStart;
    }

    /**
     * @return Returns the selectEnd.
     */
    public int getSelectEnd() {
        return selectEnd;
    }

    /**
     * @return Returns the lineCount.
     */
    public short getLineCount() {
        return lineCount;
    }

    /**
     * @return Returns the textItems.
     */
    public TextItem[] getTextItems() {
        return textItems;
    }

}
