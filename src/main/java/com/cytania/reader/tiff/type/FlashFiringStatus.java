/*
 * A plain holder of the flash-fired status; without an equals override, two holders are equal only
 * when they are the same object.
 */
package com.cytania.reader.tiff.type;

/**
 * Bit 0 of the Flash field: whether the flash fired.
 */
public class FlashFiringStatus {
    public final int status;

    public FlashFiringStatus(int status) {
        this.status = status;
    }
}
