/*
 * Package-private mutable holder of two int fields and a byte array, with no behavior of its own.
 */
package com.cytania.reader.tiff;

class EntryValue {
    int first;
    int second;
    byte[] data;

    private EntryValue() {
    }

    EntryValue(EntryValue other) {
        this();
    }
}
