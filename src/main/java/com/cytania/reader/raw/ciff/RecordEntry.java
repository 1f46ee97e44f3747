/*
 * Value holder for one directory record, filled by the package-private constructor; only the type
 * code has a public getter, while length and offset stay visible within the package.
 */
package com.cytania.reader.raw.ciff;

/**
 * One record of a CIFF directory: its type code, the length of its data and
 * the data's position in the file.
 */
public class RecordEntry {

    int typeCode;
    long length;
    long offset;

    RecordEntry(int typeCode, long length, long offset) {
        this.typeCode = typeCode;
        this.length = length;
        this.offset = offset;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
