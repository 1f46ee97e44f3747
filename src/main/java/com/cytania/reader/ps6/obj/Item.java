/*
 * Objects that serialize themselves onto a caller-supplied DataOutput stream.
 */
package com.cytania.reader.ps6.obj;

import java.io.DataOutput;
import java.io.IOException;

public interface Item {
    /**
     * Stream failures reach the caller as IOException.
     */
    void write(DataOutput out) throws IOException;
}
