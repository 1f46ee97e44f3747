/*
 * Parses an object body as two ints, version then flags, followed by a Descriptor read from the
 * same stream. With no writeBody override, writing uses PsdObject's raw copy.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ObjectBasedEffectsLayer extends PsdObject {

    int version;
    int flags;
    Descriptor descriptor;

    public ObjectBasedEffectsLayer(RandomAccessInput input) throws IOException {
        super(input);
    }

    protected void readBody() throws IOException {
        version = ro.readInt();
        flags = ro.readInt();
        descriptor = new Descriptor(ro);
    }

}
