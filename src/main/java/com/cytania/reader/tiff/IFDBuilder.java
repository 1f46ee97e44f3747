/*
 * Mutable pairing of an index with its own entry collection, one per image file directory the
 * parser encounters.
 */
package com.cytania.reader.tiff;

class IFDBuilder {
    int index;

    IFDEntryCollection entries = new IFDEntryCollection();
}
