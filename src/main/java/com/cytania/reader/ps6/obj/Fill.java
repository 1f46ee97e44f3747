/*
 * Parses a fill setting body as a 4-byte version followed by a Descriptor read from the same
 * stream. writeBody writes the version before the descriptor, so the fields go out in the order
 * they were read.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Fill setting<br>
 * Contains:
 * <br>4 bytes – version
 * <br>Descriptor
 */
public class Fill extends PsdObject {

    public final int version;
    public final Descriptor descriptor;

    public Fill(IOParameterBlock pb) throws IOException {
        super(pb);
        version = ro.readInt();
        descriptor = new Descriptor(ro);
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(version);
        descriptor.write(dataOutput);
    }
}
