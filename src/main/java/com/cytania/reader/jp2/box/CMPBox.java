/*
 * Holds a component mapping table as three parallel arrays, one slot per entry: a 16-bit component
 * index, a mapping type byte and a palette column byte. The arrays are filled either by the value
 * constructor or by readData from the parameter block's reader. writeBox puts the header first and
 * then each entry in the same 4-byte layout that readData parses.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Component Mapping (CMP) Box
 */
public class CMPBox extends Box {

    /**
     * component indices
     */
    short[] componentIndexes;
    /**
     * mapping types
     */
    byte[] mappingTypes;
    /**
     * component to palette map
     */
    byte[] paletteColumns;

    public CMPBox(short[] componentIndexes, byte[] mappingTypes, byte[] paletteColumns) {
        // Each entry takes 4 bytes (short, byte, byte), so three components give a length of 12.
        super(componentIndexes.length * 4, Signature.COMPONENT_MAPPING);
        this.componentIndexes = componentIndexes;
        this.mappingTypes = mappingTypes;
        this.paletteColumns = paletteColumns;
    }

    public CMPBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CMPBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    CMPBox(long length, long xlength, byte[] data, IOParameterBlock pb) throws IOException {
        super(length, xlength, data, pb);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.COMPONENT_MAPPING);
    }

    protected void readData() throws IOException {
        // Entry count is the box length minus 8, divided by 4; for example, a length of 20 gives 3
        // entries, which checkedCount then checks against the bytes still in the reader.
        int size = checkedCount((getLength() - 8) / 4, 4);
        componentIndexes = new short[size];
        mappingTypes = new byte[size];
        paletteColumns = new byte[size];

        for (int i = 0; i < size; i++) {
            componentIndexes[i] = (short)rai.readShort();
            mappingTypes[i] = (byte)rai.readByte();
            paletteColumns[i] = (byte)rai.readByte();
        }
    }

    /**
     * Rejects a count that is negative, does not fit in an int, or needs more bytes than remain
     * between the file pointer and the end of the reader. For example, 3 entries of 4 bytes with
     * only 10 bytes left throws IOException.
     */
    private int checkedCount(long count, long bytesPerItem) throws IOException {
        long available = rai.length() - rai.getFilePointer();
        if (count < 0 || count > Integer.MAX_VALUE || count * bytesPerItem > available) {
            throw new IOException("Invalid box length");
        }
        return (int)count;
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        // The mapping type and palette column arrays must be at least as long as componentIndexes,
        // or this loop runs past their ends.
        for (int i = 0; i < componentIndexes.length; i++) {
            out.writeShort(componentIndexes[i]);
            out.writeByte(mappingTypes[i]);
            out.writeByte(paletteColumns[i]);
        }
    }
}
