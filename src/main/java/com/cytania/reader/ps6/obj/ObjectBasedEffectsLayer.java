/*
 * Reads an object-based effects block as two 4-byte version integers followed by a Descriptor from
 * the same stream. writeBody writes them back in that order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class ObjectBasedEffectsLayer extends PsdObject {
    public final int objectEffectsVersion;
    public final int descriptorVersion;
    public final Descriptor descriptor;

    public ObjectBasedEffectsLayer(IOParameterBlock pb) throws IOException {
        super(pb);
        objectEffectsVersion = ro.readInt();
        descriptorVersion = ro.readInt();
        descriptor = new Descriptor(ro);
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(objectEffectsVersion);
        dataOutput.writeInt(descriptorVersion);
        descriptor.write(dataOutput);
    }
}
