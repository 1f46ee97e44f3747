/*
 * Enumerates the IFDs of a TIFF in one of two modes: following the next-directory chain from the
 * header's first offset in a random access input, or by index over the directories a TiffFile
 * already holds. In chain mode, each directory read becomes current and supplies the next offset.
 * An offset of 0, a directory marked last in chain or an IOException sets done and yields null.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Utility class for parsing (seek and iterate) an IFD.
 * 
 * 
 */
public class IFDIterator implements Enumeration<ImageFileDirectory> {
  RandomAccessInput input;
  TiffImageFileHeader header;
  ImageFileDirectory current;
  boolean done;

  TiffFile f;
  int count, index;

  public IFDIterator(IOParameterBlock block) throws IOException {
    this(block.getSourceStream());
  }

  /**
   * The header sits at the start of the file, so the input is rewound before it is parsed.
   */
  public IFDIterator(RandomAccessInput input) throws IOException {
    this.input = input;
    input.seek(0);
    header = new TiffImageFileHeader(input);
  }

  public IFDIterator(TiffFile f) {
    this.f = f;
    count = f.getIFDCount();
  }

  public boolean hasMoreElements() {
    if (done) {
      return false;
    }

    if (input != null) {
      // Before the first nextElement there is no current directory, so this returns true;
      // afterwards, a zero next offset ends the chain.
      if (current != null && current.getNextIFDoffset() == 0) {
        return false;
      }
    } else if (f != null) {
      return index < count;
    }
    return true;
  }

  public ImageFileDirectory nextElement() {
    if (input != null) {
      long offset = 0;
      if (current == null) {
        offset = header.getOffset();
      } else {
        offset = current.getNextIFDoffset();
      }
      try {
        if (offset > 0) {
          input.seek(offset);
          ImageFileDirectory ifd = new ImageFileDirectory(input, header.getByteOrder());
          done = ifd.lastInChain;
          current = ifd;
          return ifd;
        }
        done = true; // done
        return null;
      } catch (IOException ioex) {
        // Enumeration methods cannot throw IOException, so the error is printed and ends the
        // iteration.
        Debug.print(ioex);
        done = true;
        return null;
      }
    } else if (f != null) {
      return f.getIFD(index++);
    }
    return null;
  }

}
