/*
 * Walks the chain of image file directories in a file opened for reading. The constructor seeks to
 * position 0 and parses the header. The first nextIFD seeks to the header's offset, and each later
 * call seeks to the next-directory offset of the directory read before it. hasMoreElements stays
 * true until a directory reports a next offset of 0 or a read fails.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Enumeration;

public class IFDIterator implements Enumeration {

    RandomAccessRO input;

    TiffImageFileHeader header;

    /**
     * Holds the directory most recently read; null means iteration has not started.
     */
    ImageFileDirectory current;

    /**
     * Set after a failed read so that hasMoreElements stops the loop.
     */
    boolean done;

    public IFDIterator(RandomAccessRO input) throws IOException {
        this.input = input;
        input.seek(0);
        header = new TiffImageFileHeader(input);
    }

    /**
     * Before the first read this is always true, since the header offset has not been followed
     * yet.
     */
    public boolean hasMoreElements() {
        return done ? false : (current == null ? true : (current
                .getNextIFDoffset() == 0 ? false : true));
    }

    public Object nextElement() {
        return nextIFD();
    }

    public ImageFileDirectory nextIFD() {
        long ifdOffset;
        if (current == null) {
            ifdOffset = header.getOffset();
            if (IFDEntryMeta.scrambleFlag != 0) {
                ifdOffset = current.getNextIFDoffset();
            }
        } else {
            ifdOffset = current.getNextIFDoffset();
        }
        try {
            input.seek(ifdOffset);
            // The directory is parsed with the byte order the stream reports; on IOException the
            // trace is printed, iteration ends and null is returned.
            current = new ImageFileDirectory(input, input.getByteOrder());
            return current;
        } catch (IOException e) {
            e.printStackTrace();
            done = true;
            return null;
        }
    }
}
