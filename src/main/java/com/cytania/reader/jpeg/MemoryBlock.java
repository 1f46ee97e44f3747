/*
 * Holds the data array of one MCU together with queued and used flags.
 */
package com.cytania.reader.jpeg;

/**
 * The blocks of one MCU.
 */
public class MemoryBlock {
    public final Object[] data;
    boolean queued;
    boolean used;

    public MemoryBlock(Object[] data) {
        this.data = data;
    }
}
