package com.cytania.reader.pro.op;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.uio.RandomAccessOutput;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * Helper class to hold variables while encoding PNG image data
 */
class PngEncodeState {
    IHDRchunk header;

    ByteArrayOutputStream buffer;
    DeflaterOutputStream deflater;
    RandomAccessOutput output;
    /**
     * This is 307200 bytes.
     */
    int bufferSize = 300 * 1024; // 300 KB
    byte[] previousRow;
    byte[] currentRow;
    int pixelsWritten;
    int rowBytes;
    int bytesPerPixel;
}
