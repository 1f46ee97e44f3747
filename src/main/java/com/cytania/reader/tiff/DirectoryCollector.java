/*
 * For each reported IFD offset, seeks the source given at construction, reads an
 * ImageFileDirectory in the header's byte order and appends it to the shared vector, in the order
 * the offsets arrive.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class DirectoryCollector implements IfdOffsetListener{

  private final Vector directories;
  private final RandomAccessInput source;
  private final TiffImageFileHeader header;

  DirectoryCollector(RandomAccessInput source, TiffImageFileHeader header, Vector directories) {
    this.source = source;
    this.header = header;
    this.directories = directories;
  }

  public boolean ifdOffsetFound(RandomAccessInput source, long offset)
          throws IOException {
    // The source argument is unused; reading goes through the stored source.
    this.source.seek(offset);
    ImageFileDirectory ifd = new ImageFileDirectory(this.source, header.getByteOrder());
    directories.add(ifd);
    return true;
  }

}
