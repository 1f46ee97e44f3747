/*
 * Reads a layer object's body as one int id and writes it back as one int, after the header that
 * PsdObject reads and writes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class LayerID extends PsdObject {

    public static final String KEY = "".intern();

    int id;

    public LayerID(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    protected void readBody() throws IOException {
        id = ro.readInt();
    }

    protected void writeBody(DataOutput out) throws IOException {
        out.writeInt(id);
    }

    public int getId() {
        return id;
    }

}
