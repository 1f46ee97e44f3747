/*
 * Plain holder pairing a type code from the constants below with a long offset and length; the
 * constructor checks none of them.
 */
package com.cytania.reader.tools;

class TypedRange {

    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT = 4;

    int type;
    long offset, length;

    public TypedRange(int type, long offset, long length) {
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

}
