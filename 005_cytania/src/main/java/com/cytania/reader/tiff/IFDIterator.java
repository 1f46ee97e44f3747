/*
 * Walks the chain of image file directories in a TIFF stream, starting at the header's offset and
 * following each directory's next offset. The constructor seeks to 0 and parses the header. Each
 * nextIFD call seeks to the chosen offset, parses a directory with the stream's byte order and
 * keeps it as current for the next step, and an IOException ends the iteration.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Enumeration;

public class IFDIterator implements Enumeration {
    RandomAccessRO input;
    TiffImageFileHeader header;
    ImageFileDirectory current;
    boolean finished;

    public IFDIterator(RandomAccessRO input) throws IOException {
        this.input = input;
        input.seek(0);
        header = new TiffImageFileHeader(input);
    }

    public boolean hasMoreElements() {
        // True before the first directory is read, and afterwards until a directory reports next
        // offset 0 or a read fails.
        return !finished && (current == null || current.getNextIFDoffset() != 0);
    }

    public Object nextElement() {
        return nextIFD();
    }

    public ImageFileDirectory nextIFD() {
        long offset;
        if (current == null) {
            offset = header.getOffset();
            if (IFDEntryMeta.flag) offset = current.getNextIFDoffset();
        } else {
            offset = current.getNextIFDoffset();
        }

        try {
            input.seek(offset);
            // Storing the result in current makes the next call continue from this directory.
            return current = new ImageFileDirectory(input, input.getByteOrder());
        } catch (IOException e) {
            e.printStackTrace();
            // Makes hasMoreElements return false from now on; this call returns null.
            finished = true;
        }
        return null;
    }
}
