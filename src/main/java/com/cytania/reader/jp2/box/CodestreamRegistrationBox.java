/*
 * Carries a horizontal and vertical offset followed by a list of registration entries, each a
 * 16-bit component value plus four separate value bytes. The entries live in five parallel arrays
 * of equal length. readData first buffers the entries in a character list and then splits them
 * into those arrays. writeBox emits the offsets and entries in the same order, 2 + 2 bytes then 6
 * bytes per entry.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.chars.CharList;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Codestream Registration box (CREG)
 */
public class CodestreamRegistrationBox extends Box {

    /**
     * HORIZONTAL_OFFSET
     */
    short horizontalOffset;
    /**
     * VERTICAL_OFFSET
     */
    short verticalOffset;

    /**
     * REFERENCE IDs
     */
    short componentValues[];

    /**
     * VALUES
     */
    byte firstValueBytes[];
    byte secondValueBytes[];
    byte thirdValueBytes[];
    byte fourthValueBytes[];

    public CodestreamRegistrationBox(short horizontalOffset, short verticalOffset, short[] componentValues, byte[] firstValueBytes, byte[] secondValueBytes, byte[] thirdValueBytes, byte[] fourthValueBytes) {
        // 4 bytes for the two offsets plus 6 per entry, so two entries give 16.
        super(4 + componentValues.length * 6, Signature.CODESTREAM_REGISTRATION);

        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.componentValues = componentValues;
        this.firstValueBytes = firstValueBytes;
        this.secondValueBytes = secondValueBytes;
        this.thirdValueBytes = thirdValueBytes;
        this.fourthValueBytes = fourthValueBytes;
    }

    public CodestreamRegistrationBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CodestreamRegistrationBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    protected void readData() throws IOException {
        horizontalOffset = (short)rai.readShort();
        verticalOffset = (short)rai.readShort();
        // Bytes left to read in this box after the two offsets, cast down to int.
        int restLength = (int)getDistance(rai.getFilePointer());

        // each entry is stored as five consecutive list items
        CharList list = new CharList();
        // Each pass consumes 6 bytes and appends 5 items. A 16-bit char holds the short unchanged,
        // and casting back to byte later keeps the low 8 bits, so every value survives the round
        // trip.
        while (restLength > 0) {
            list.add((char)rai.readShort());
            list.add((char)rai.readByte());
            list.add((char)rai.readByte());
            list.add((char)rai.readByte());
            list.add((char)rai.readByte());
            restLength -= 6;
        }
        // With restLength 12 the loop runs twice and adds 10 items, giving 2 entries; item i*5 is
        // the component value and i*5+1 to i*5+4 are the value bytes.
        int size = list.size() / 5;
        componentValues = new short[size];
        firstValueBytes = new byte[size];
        secondValueBytes = new byte[size];
        thirdValueBytes = new byte[size];
        fourthValueBytes = new byte[size];
        for (int i = 0; i < size; i++) {
            componentValues[i] = (short)list.charAt(i * 5);
            firstValueBytes[i] = (byte)list.charAt(i * 5 + 1);
            secondValueBytes[i] = (byte)list.charAt(i * 5 + 2);
            thirdValueBytes[i] = (byte)list.charAt(i * 5 + 3);
            fourthValueBytes[i] = (byte)list.charAt(i * 5 + 4);
        }
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(horizontalOffset);
        out.writeShort(verticalOffset);
        // All four byte arrays must be at least as long as componentValues.
        for (int i = 0; i < componentValues.length; i++) {
            out.writeShort(componentValues[i]);
            out.writeByte(firstValueBytes[i]);
            out.writeByte(secondValueBytes[i]);
            out.writeByte(thirdValueBytes[i]);
            out.writeByte(fourthValueBytes[i]);
        }
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CODESTREAM_REGISTRATION);
    }

}
