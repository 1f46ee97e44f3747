/*
 * A box with no payload fields of its own, only a length and the color group signature, which
 * checkSignature insists on when reading.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * Color Group (CGRP) Box
 */
public class ColorGroupBox extends Box {
    /**
     * The length is taken as given, with no children or payload fields to derive it from.
     */
    public ColorGroupBox(long length) {
        super(length, Signature.COLOR_GROUP);
    }

    public ColorGroupBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public ColorGroupBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    public ColorGroupBox(long length, long xlength, byte[] data, IOParameterBlock pb) throws IOException {
        super(length, xlength, data, pb);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.COLOR_GROUP);
    }
}
