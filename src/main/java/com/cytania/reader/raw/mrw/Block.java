/*
 * Base of the MRW block readers. The constructor records where the block starts, then reads its
 * 4-byte tag and its int size, leaving the stream just past this 8-byte header for the subclass.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Base class for MRM block, PRD block, TTW block, WBG block, RIF block and PAD block.
 * 
 */
public class Block {
    public static boolean loopFlag;
    public static int checkFlag;
    RandomAccessInput source;
    byte[] header = new byte[4];
    long offset;
    int size;

    public Block(IOParameterBlock pb) throws IOException {
        source = pb.getSourceStream();
        offset = source.getFilePointer();
        source.readFully(header);
        size = source.readInt();
    }

}
