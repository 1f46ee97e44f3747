/*
 * A JNGReader that also keeps an array of extra chunks passed in at construction. The File and
 * byte-array constructors replace a null array with an empty one, and the one-argument forms pass
 * an empty array, so extraChunks is not null after them.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.JNGReader;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.IOException;

class MngJngReader extends JNGReader {
    PngChunk[] extraChunks;

    public MngJngReader (byte[] idata) throws IOException {
          this(idata, new PngChunk[0]);
    }

    public MngJngReader (File f) throws IOException {
          this (f, new PngChunk[0]);
    }

    public MngJngReader (File f, PngChunk[] extra) throws IOException {
         super(f);
         extraChunks = extra!=null?extra:new PngChunk[0];
    }

    public MngJngReader (byte[] idata, PngChunk[] extra) throws IOException {
         super(idata);
         extraChunks = extra!=null?extra:new PngChunk[0];
    }

    /**
     * This constructor never assigns extraChunks, so it stays null here.
     */
    public MngJngReader(RandomAccessInput reader, long startPosition) throws IOException {
        super(reader, startPosition);
    }
}
