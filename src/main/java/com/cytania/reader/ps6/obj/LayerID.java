/*
 * Holds the 4-byte integer id that forms this block's body. The constructor reads it and writeBody
 * writes it back unchanged.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Layer ID<br>
 * length = 4
 */
public class LayerID extends PsdObject {
    public final int id;

    public LayerID(IOParameterBlock pb) throws IOException {
        super(pb);
        id = ro.readInt();
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(id);
    }
}
