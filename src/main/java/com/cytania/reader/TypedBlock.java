package com.cytania.reader;

/**
 * Utility class that combines offset, length and type of a block.
 */
class TypedBlock {
    /**
     * Each type value equals the Java element size in bytes.
     */
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT = 4;

    long dataOffset;
    int dataLength;
    int dataType;

    public TypedBlock(int dataType, long dataOffset, int dataLength) {
        this.dataType = dataType;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }
}
