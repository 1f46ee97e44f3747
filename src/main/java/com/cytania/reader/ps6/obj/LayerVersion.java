/*
 * Carries one 4-byte version integer, read during construction and written back by writeBody.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class LayerVersion extends PsdObject {
    public LayerVersion(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(photoshopVersion);
    }

    /**
     * Initialized right after super(pb), before the constructor body, despite its position.
     */
    public final int photoshopVersion = ro.readInt();
}
