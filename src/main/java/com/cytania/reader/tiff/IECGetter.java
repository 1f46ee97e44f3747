/*
 * Lets an IFDEntryCollection be queried through the IFDGetter API, passing null to the superclass
 * and answering the tag, name and index lookups from the collection's entries.
 */
package com.cytania.reader.tiff;

/**
 * The getter facet of an entry collection ({@code collection.get}): field values of the entries
 * the collection holds.
 */
public class IECGetter extends IFDGetter {
    final IFDEntryCollection collection;

    public IECGetter(IFDEntryCollection collection) {
        super(null);
        this.collection = collection;
    }

    IFDEntry entryByTag0(int tag) {
        for (int i = 0; i < collection.entries.size(); i++) {
            // A linear scan that returns the first entry with the tag, or null; with duplicate
            // tags the later entries are never found.
            IFD_Entry e = (IFD_Entry) collection.entries.elementAt(i);
            if (e.tag == tag) {
                return e;
            }
        }
        return null;
    }

    IFDEntry entryByName0(String name) {
        return (IFDEntry) collection.entriesByName.get(name);
    }

    IFDEntry entryAt0(int i) {
        return (IFDEntry) collection.entries.elementAt(i);
    }

    public int entryCount() {
        return collection.entries.size();
    }
}
