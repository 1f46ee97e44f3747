/*
 * Holds the working state of a PNG encode: header, deflated buffer, destination output, row sizes
 * and the current and previous row bytes; it can only be built through the ConstructorTag
 * constructor.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.uio.RandomAccessOutput;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

class PngEncoderState {
    IHDRchunk header;
    ByteArrayOutputStream buffer;
    DeflaterOutputStream deflater;
    RandomAccessOutput output;
    /**
     * 300 * 1024 is 307200 bytes.
     */
    int chunkSize = 300 * 1024;            // default chunk size
    int rowLength;
    int rowCount;
    byte[] rowBuffer;
    byte[] previousRow;

    private PngEncoderState() {
    }

    PngEncoderState(ConstructorTag tag) {
        this();
    }
}
