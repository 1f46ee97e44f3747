/*
 * Thrown by MaxDataInput when a read meets its limit; count carries the reported shortfall.
 */
package com.cytania.reader.ps6;

import java.io.IOException;

public class LengthExceededException extends IOException {

    public final int count;

    public LengthExceededException(int count) {
        this.count = count;
    }
}
