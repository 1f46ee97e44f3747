/*
 * Parses and rebuilds the image resource section of a layered image file: a four-byte length
 * followed by resource blocks, kept in a Vector in the order read, with added blocks placed by
 * ascending ID. Reading starts at the stream's current position. Block parsing is handed to
 * PSDutils.readIRBs, and the stream is left just past the section. write emits the summed block
 * length, then each block's own bytes.
 */
package com.cytania.reader.ps6;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/* -- IMAGE RESOURCE DATA --
 *  4 bytes: section length
 *  Resources:  Each resource consists of:
 *  char[4]		: resource signature - I hope it is always 8BIM
 *  short		: resource ID
 *  char[2xN]	: resource name padded to make size even
 *  long		: resource data size
 */

public class ImageResources {

  long startOffset;

  int irbLength;

  Vector blocks = new Vector();

  public ImageResources(IOParameterBlock pb) throws IOException {
    RandomAccessInput stream = pb.getSourceStream();
    startOffset = stream.getFilePointer();
    irbLength = stream.readInt();
    // Blocks start right after the 4-byte length word, and the declared length bounds the parse.
    PSDutils.readIRBs(pb, startOffset + 4, irbLength, blocks);
    // Seeking by the declared length, rather than relying on where readIRBs stopped, puts the
    // stream at the next section even if fewer bytes were consumed.
    stream.seek(startOffset + 4 + irbLength);
  }

  /**
   * id here is a position in the Vector, not a resource ID.
   */
  public ImageResourceBlock getIRB(int id) {
    return (ImageResourceBlock) blocks.elementAt(id);
  }

  public int getIRBCount() {
    return blocks.size();
  }

  /**
   * Copies the element references into a new Vector, so later adds and removes here leave the
   * caller's Vector unchanged. startOffset and irbLength stay zero in this case.
   */
  public ImageResources(Vector layers) {
    blocks = new Vector();
    for (int i = 0; i < layers.size(); i++) {
      blocks.add(layers.elementAt(i));
    }
  }

  /**
   * Sums each block's getLength; an empty list gives 0.
   */
  public int length() {
    int length = 0;
    for (int i = 0; i < blocks.size(); i++) {
      length += ((ImageResourceBlock) blocks.elementAt(i)).getLength();
    }
    return length;
  }

  public void removeIRB(int id) {
    blocks.remove(id);
  }

  public void removeIRB(ImageResourceBlock irb) {
    blocks.remove(irb);
  }

  /**
   * Inserts before the first block whose ID is larger, which keeps an ID-sorted list sorted; a
   * block with an equal ID goes after the existing ones. Example: for IDs 1000 and 1005, a new
   * 1002 lands at index 1.
   */
  public void addIRB(ImageResourceBlock irb) {
    int id = irb.getID();
    for (int i = 0; i < blocks.size(); i++) {
      int idi = ((ImageResourceBlock) blocks.elementAt(i)).getID();
      if (idi > id) {
        blocks.insert(irb, i);
        return;
      }
    }
    blocks.add(irb);
  }

  public void write(OutputStream out) throws IOException {
    ByteArrayOutputStream outbt = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(outbt);
    // The DataOutputStream over a byte buffer produces the length as four big-endian bytes before
    // the blocks follow.
    dos.writeInt(length());
    dos.close();
    out.write(outbt.toByteArray());

    for (int i = 0; i < blocks.size(); i++) {
      ((ImageResourceBlock) blocks.elementAt(i)).writeIrb(out);
    }
  }
}
