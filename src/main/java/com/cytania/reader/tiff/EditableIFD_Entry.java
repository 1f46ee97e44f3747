/*
 * Wraps an existing IFD entry and passes reading, writing and cloning to it, adding the ability to
 * fetch and write back the entry's raw value bytes in place in a random-access file. getRawValue
 * caches the bytes on its first call and saveChanges writes that same buffer back to the same
 * position, so edits made to the returned array reach the file. attachBlob and setName update both
 * this wrapper and the wrapped entry.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.Editable;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.blob.Blob;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public class EditableIFD_Entry extends IFD_Entry implements Editable {
  IFD_Entry entry;
  RandomAccessIO randomAccess;
  /**
   * Filled by the first getRawValue call; while it is null, saveChanges writes nothing.
   */
  private byte[] rawBytes;

  public EditableIFD_Entry(IFD_Entry entry, RandomAccessIO randomAccess, long entryOffset) {
    super(entry.tag, entry.type, entry.count, entry.byteOrder);
    this.entry = entry;
    this.entryOffset = entryOffset;
    this.randomAccess = randomAccess;
  }

  public long saveEntry(RandomAccessOutput r, long offsetToNextIFD, long lastOffset,
                        int valueBytesNumber) throws IOException {
    return entry.saveEntry(r, offsetToNextIFD, lastOffset, valueBytesNumber);
  }

  public IFD_Entry getEntry() {
    return entry;
  }

  protected Object getValue0() {
    return entry.getValue0();
  }

  public void readValue() {
    entry.readValue();
  }

  public Object peekValue() {
    return entry.peekValue();
  }

  public long writeValue(DataOutput dataOutput, int readyForValues) throws IOException {
    return entry.writeValue(dataOutput, readyForValues);
  }

  /**
   * The copy shares the wrapped entry, file and entry position with this one.
   */
  public IFD_Entry cloneEntry() {
    return new EditableIFD_Entry(entry, randomAccess, entryOffset);
  }

  public long getValueOffset() {
    return entry.getValueOffset();
  }

  public InputStream getInputStream() throws IOException {
    return entry.getInputStream();
  }

  public IFD_Entry cloneEntry(Blob blob) {
    return new EditableIFD_Entry(entry.cloneEntry(blob), randomAccess, entryOffset);
  }

  public boolean isOffset() {
    return entry.isOffset();
  }

  public Object getValue() {
    return entry.getValue();
  }

  public Object getValueAsArray() {
    return entry.getValueAsArray();
  }

  public String getValuesAsString(int maxValues) {
    return entry.getValuesAsString(maxValues);
  }

  public void saveChanges() throws IOException {
    if (rawBytes == null) {
      return;
    }
    boolean writtenAtOffset = false;
    // Values longer than four bytes sit elsewhere in the file at the value offset; shorter ones
    // sit inside the entry itself.
    if (get.length() > 4) {
      writtenAtOffset = true;
      long offset = getValueOffset();
      randomAccess.seek(offset);
      randomAccess.write(rawBytes);
    }
    if (writtenAtOffset) {
      return;
    }
    // Skips the 2-byte tag, 2-byte type and 4-byte count. For example, an entry at 100 keeps its
    // value at 108.
    randomAccess.seek(entryOffset + 8);
    randomAccess.write(rawBytes, 0, rawBytes.length);
  }

  @Override
  void attachBlob(Blob blob) {
    super.attachBlob(blob);
    entry.attachBlob(blob);
  }

  protected void setName(String name) {
    super.setName(name);
    entry.setName(name);
  }

  public byte[] getRawValue() {
    boolean readFromOffset = false;
    if (rawBytes == null) {
      int length = get.length();
      rawBytes = new byte[length];
      if (length > 4) {
        readFromOffset = true;
        long offset = getValueOffset();
        try {
          randomAccess.seek(offset);
          randomAccess.readFully(rawBytes);
        } catch (IOException e) {
          // On a read failure the buffer stays cached as zeros and is still returned.
          Debug.print(e);
        }
      }
      if (readFromOffset) {
        return rawBytes;
      }
      try {
        randomAccess.seek(entryOffset + 8);
        // value is inside the entry
        for (int i = 0; i < rawBytes.length; i++) {
          rawBytes[i] = (byte) randomAccess.read();
        }
      } catch (IOException e) {
        Debug.print(e);
      }
    }

    return rawBytes;
  }
}
