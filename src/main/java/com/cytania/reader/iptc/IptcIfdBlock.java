package com.cytania.reader.iptc;

import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.tiff.IFDEntry;

import java.io.IOException;

/**
 * IPTC image resource block (id 1028) backed by an IFD entry.
 * 
 * The raw value of the entry is used as block data and written back unchanged.
 */
class IptcIfdBlock extends ImageResourceBlock {
    IFDEntry entry;

    public IptcIfdBlock(IFDEntry entry) throws IOException {
        super(1028, entry.getRawValue(), null);
        this.entry = entry;
    }
    
    public void writeData() throws IOException {
        entry.writeRawValue();
	}
}
