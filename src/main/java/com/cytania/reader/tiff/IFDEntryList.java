/*
 * Pairs a count with an IFDEntryCollection that starts empty for each instance.
 */
package com.cytania.reader.tiff;

class IFDEntryList {
    int count;
    IFDEntryCollection entries = new IFDEntryCollection();
}
