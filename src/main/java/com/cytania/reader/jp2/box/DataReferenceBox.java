package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>DataReferenceBox</b_underscore></h_center><br>
 * The Data Reference box contains the list of URL boxes that specify the addresses
 * of external resources used by the preceding header. The DR box is necessary only
 * if any external resources are referenced. If needed, the DR box immediately follows
 * the JPEG 2000 Header box that references the external data. URL boxes within the DR
 * contain addresses for external data entries, and the URL boxes shall be ordered in the
 * DR box so that their index values correspond to the Data Entry Link index value of the
 * image or palette box that uses the data reference entries. The flags for the Data
 * Reference box are defined to be 0.<br>
 * <h_center>Signature: 0x64="d"|0x74="t"|0x62="b"|"0x72= "</h_center><br>
 * @see Signature
 * @see DataEntryURLBox
 */
public class DataReferenceBox extends Box {

    short entryCount;

    DataEntryURLBox entries[];

    public DataReferenceBox(DataEntryURLBox[] entries) {
        super(2L + length(entries), Signature.DATA_REFERENCE);
        this.entries = entries;
        this.entryCount = (short) (entries != null ? entries.length : 0);
    }

    /**
     * Create instance of DataReferenceBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public DataReferenceBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of DataReferenceBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public DataReferenceBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of DataReferenceBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    DataReferenceBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.DATA_REFERENCE);
    }

    @Override
    protected void readData() throws IOException {
        entryCount = rai.readShort();
        if (entryCount < 0) {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        entries = new DataEntryURLBox[entryCount];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new DataEntryURLBox(new IOParameterBlock(rai));
        }
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(entryCount);
        for (int i = 0; i < entries.length; i++) {
            entries[i].writeBox(out);
        }
    }
}
