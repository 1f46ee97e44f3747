/*
 * A mutable holder that pairs an entry collection with a counter starting at zero.
 */
package com.cytania.reader.tiff;

class EntryCollectionBox {
    int count = 0;
    IFDEntryCollection entries = new IFDEntryCollection();
}
