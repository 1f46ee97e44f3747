package com.cytania.reader.tiff;

class IntStringMeta extends IFDEntryMeta {
    IntStringMeta(String name, int tag, int type, int count) {
        super(name, tag, type, count);
    }

    /**
     * Converts value of this entry to a String representation
     *
     * @param entry IFD_Entry
     * @see IFDEntryMeta#toString(IFD_Entry)
     */
    public String toString(IFD_Entry entry) {
        long valOffset = entry.getValueOffset();
        return int2str((int) valOffset);
    }
}
