/*
 * Reads and writes a channel mixer block: a version short, a monochrome short, then ten mixer
 * setting shorts. writeBody emits them in the same order the constructor reads them.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.WriteUtil;

import java.io.DataOutput;
import java.io.IOException;

public class ChannelMixer extends PsdObject {
    public final short version;
    public final short monochrome;
    public final short[] mixerSettings = new short[10];

    public ChannelMixer(IOParameterBlock pb) throws IOException {
        super(pb);
        version = ro.readShort();
        monochrome = ro.readShort();
        // Reads exactly ten shorts, the fixed size of mixerSettings.
        ReadUtil.readFully(ro,mixerSettings);
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeShort(version);
        dataOutput.writeShort(monochrome);
        // 19789 = 'MM' (big-endian byte order)
        WriteUtil.write(dataOutput, mixerSettings, 19789);
    }
}
