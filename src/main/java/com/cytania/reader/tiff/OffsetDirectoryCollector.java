/*
 * Reads every reported IFD offset into an ImageFileDirectory using the header's byte order and
 * appends it to the shared Vector, so directories collect in the order offsets are reported.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class OffsetDirectoryCollector implements IfdOffsetListener {
  private final RandomAccessInput reader;
  private final TiffImageFileHeader header;
  private final Vector directories;

  OffsetDirectoryCollector(RandomAccessInput reader, TiffImageFileHeader header, Vector directories) {
    this.reader = reader;
    this.header = header;
    this.directories = directories;
  }

  public boolean ifdOffsetFound(RandomAccessInput ra, long offset) throws IOException {
    // Positions the stored reader, not the ra argument, before parsing.
    reader.seek(offset);
    ImageFileDirectory idf = new ImageFileDirectory(reader, header.getByteOrder());
    directories.add(idf);
    // Returns true for every offset, as IfdIndexCollector does.
    return true;
  }
}
