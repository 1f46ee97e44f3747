/*
 * A plain holder of the return light status; without an equals override, two holders are equal
 * only when they are the same object.
 */
package com.cytania.reader.tiff.type;

/**
 * Bits 1 and 2 of the Flash field: the strobe return light status.
 */
public class FlashReturnStatus {
    public final int status;

    public FlashReturnStatus(int status) {
        this.status = status;
    }
}
