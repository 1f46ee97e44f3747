package com.cytania.reader.mng;

import com.cytania.reader.png.IENDchunk;
import com.cytania.reader.png.PNGchunk;
import com.cytania.reader.png.PNGchunkFactory;
import com.cytania.reader.png.PngReader;
import com.cytania.uio.RandomAccessInput;

import java.io.File;
import java.io.IOException;

class MngPngReader extends PngReader {
    PNGchunk[] extraChunks;

    public MngPngReader (byte[] idata) throws IOException {
          this(idata, new PNGchunk[0]);
    }

    public MngPngReader (File f) throws IOException {
          this (f, new PNGchunk[0]);
    }

    public MngPngReader (byte[] idata, PNGchunk[] extra) throws IOException {
         super(idata);
         extraChunks = extra!=null?extra:new PNGchunk[0];
    }

    public MngPngReader (File f, PNGchunk[] extra) throws IOException {
         super(f);
         extraChunks = extra!=null?extra:new PNGchunk[0];
    }

    public MngPngReader(RandomAccessInput reader, long startPosition) throws IOException {
        super(reader, startPosition);
    }

    protected void rawReadImpl() throws IOException {
        if(firstRead)
        {
            firstRead = false;
            PNGchunkFactory factory = new PNGchunkFactory();
            PNGchunk chunk;
            while (true) {
               chunk = factory.readChunk(ro);
                   list.put(chunk.getTypeAsString().toUpperCase(), chunk);
           if (chunk instanceof IENDchunk)
            {
                break;
            }
            }
        }
    }

    protected void readHeader() throws IOException {
            rawReadImpl();
    }
}
