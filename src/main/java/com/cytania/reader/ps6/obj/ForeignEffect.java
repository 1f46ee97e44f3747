/*
 * Reads the single 4-byte effect id that makes up this block's body and writes it back unchanged.
 * A read followed by writeBody therefore emits the same four bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Foreign effect ID<br>
 * length = 4<br>
 * Contains:
 * <br>4 bytes – effect id
 */
public class ForeignEffect extends PsdObject {

    public final int effectId;

    public ForeignEffect(IOParameterBlock pb) throws IOException {
        super(pb);
        effectId = ro.readInt();
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(effectId);
    }
}
