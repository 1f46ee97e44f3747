/*
 * For each IFD offset it is told about, seeks the shared input to that offset, parses an
 * ImageFileDirectory in the header's byte order and appends it to the vector.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Collects all IFDs into the given vector
 */
class IfdCollector implements IfdOffsetListener {
    private final RandomAccessInput source;
    private final TiffImageFileHeader header;
    private final Vector directories;

    IfdCollector(RandomAccessInput stream, TiffImageFileHeader header, Vector directories) throws IOException {
        this.source = stream;
        this.header = header;
        this.directories = directories;
    }

    public boolean ifdOffsetFound(RandomAccessInput stream, long l) throws IOException {
        // Seeking and parsing use the stored source, not the stream passed as an argument.
        source.seek(l);
        ImageFileDirectory ifd = new ImageFileDirectory(source, header.getByteOrder());
        this.directories.add(ifd);
        return true;
    }
}
