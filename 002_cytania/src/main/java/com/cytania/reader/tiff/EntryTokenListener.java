/*
 * On each parser token, builds an IFDEntry from the first raw entry's tag, type and data plus the
 * first target's count, and adds it to that target's directory.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

import java.io.IOException;

class EntryTokenListener extends ParserListener {
    private final RawEntryData[] rawEntries;
    private final EntryTarget[] targets;

    EntryTokenListener(Object source, RawEntryData[] rawEntries, EntryTarget[] targets) {
        super(source);
        this.rawEntries = rawEntries;
        this.targets = targets;
    }

    @Override
    public boolean gotToken(ParserEvent event) {
        // Element 0 of each shared array is read when the token arrives, so it must already hold
        // the current entry's values.
        int tag = rawEntries[0].tag;
        int type = rawEntries[0].type;
        byte[] data = rawEntries[0].data;
        try {
            targets[0].directory.addEntry(new IFDEntry(tag, type, targets[0].count, data));
        } catch (IOException e) {
            Debug.print(e);
        }
        return true;
    }
}
