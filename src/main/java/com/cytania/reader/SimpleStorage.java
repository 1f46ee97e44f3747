/*
 * Keeps a grid of byte, short or int arrays in one random-access file, indexed by cell. Each cell
 * maps to a TypedBlock that records the element width (1, 2 or 4), the offset and the element
 * count. New data is appended at writePosition, and a cell is rewritten in place only when its
 * type and length are unchanged; otherwise the old bytes are left unused. Loads seek to the
 * recorded offset and read into an array, and close truncates the backing file.
 */
package com.cytania.reader;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.WriteUtil;
import com.cytania.uio.io.IOutils;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleStorage {
  RandomAccessIO storage;

  TypedBlock[][] entries;
  long writePosition;

  File file;

  /**
   * The file is opened with a mode from the static string table; every cell starts empty.
   */
  public SimpleStorage(int rows, int cols, File file) throws IOException {
    this.file = file;
    entries = new TypedBlock[cols][rows];
    storage = (RandomAccessIO) new UIOStreamBuilder(file).setMode(strings[2])
            .create();
  }

  /**
   * Synchronized because seek and write share one file pointer; an interleaved call would write at
   * the wrong offset.
   */
  public synchronized void save(int x, int y, byte[] data)
          throws IOException {
    TypedBlock e = entries[y][x];
    // Example: saving 10 bytes to an empty cell with writePosition 0 records offset 0 and moves
    // writePosition to 10; saving 10 bytes again overwrites in place, while saving 12 appends at
    // 10.
    if (entries[y][x] != null && e.dataType == 1 && e.dataLength == data.length) {
      storage.seek(e.dataOffset);
      storage.write(data);
      return;
    }
    entries[y][x] = new TypedBlock(1, writePosition,
            data.length);
    storage.seek(writePosition);
    storage.write(data);
    writePosition += data.length;
  }

  public synchronized void save(int x, int y, short[] data)
          throws IOException {
    TypedBlock e = entries[y][x];
    if (entries[y][x] != null && e.dataLength == data.length && e.dataType == 2) {
      storage.seek(e.dataOffset);
      WriteUtil.write(storage, data);
      return;
    }
    entries[y][x] = new TypedBlock(2, writePosition,
            data.length);
    storage.seek(writePosition);
    WriteUtil.write(storage, data);
    // Each short takes two bytes in the file, so the end moves by twice the element count.
    writePosition += data.length * 2;
  }

  public synchronized void save(int x, int y, int[] data)
          throws IOException {
    TypedBlock e = entries[y][x];
    if (entries[y][x] != null && e.dataLength == data.length && e.dataType == 4) {
      storage.seek(e.dataOffset);
      WriteUtil.write(storage, data);
      return;
    }
    entries[y][x] = new TypedBlock(4, writePosition,
            data.length);
    storage.seek(writePosition);
    WriteUtil.write(storage, data);
    writePosition += data.length * 4;
  }

  /**
   * Reads the cell into a fresh array of src's length and compares element by element; not
   * synchronized itself, but load is.
   */
  public boolean verify(int x, int y, int[] src) throws IOException {
    int[] b = new int[src.length];
    load(x, y, b);
    for (int i = 0; i < b.length; i++) {
      if (src[i] != b[i]) {
        return false;

      }

    }
    return true;
  }

  /**
   * Loops over d's length, so d1 must be at least as long; extra elements of d1 are ignored.
   */
  public static boolean verify(int[] d1, int[] d) {
    for (int i = 0; i < d.length; i++) {
      if (d1[i] != d[i]) {
        return false;
      }

    }
    return true;
  }

  /**
   * An empty cell leaves data untouched; a cell of another type throws IllegalArgumentException.
   */
  public synchronized void load(int x, int y, byte[] data) throws IOException {
    TypedBlock e = entries[y][x];
    if (e != null) {
      if (e.dataType != 1) {
        throw new IllegalArgumentException(strings[1]);
      }
      storage.seek(e.dataOffset);
      storage.readFully(data);
    }
  }

  public synchronized void load(int x, int y, short[] data) throws IOException {
    TypedBlock e = entries[y][x];
    if (e != null) {
      if (e.dataType != 2) {
        throw new IllegalArgumentException(strings[1]);
      }
      storage.seek(e.dataOffset);
      ReadUtil.readFully(storage, data);
    }
  }

  public synchronized void load(int x, int y, int[] data) throws IOException {
    TypedBlock e = entries[y][x];
    if (e != null) {
      if (e.dataType != 4) {
        throw new IllegalArgumentException(strings[1]);
      }
      storage.seek(e.dataOffset);
      long l = storage.length();
      System.out.println(l - e.dataOffset);
      try {
        ReadUtil.readFully(storage, data);
      } catch (EOFException e1) {
        System.err.println(storage.getFilePointer());
      }
      return;
    }
    // Unlike the byte and short forms, an empty cell throws here.
    throw new NullPointerException();
  }

  /**
   * Allocates an array of the type stored in the cell and fills it from the file; an empty cell
   * throws NullPointerException and an unknown type IllegalArgumentException.
   */
  public synchronized Object load(int x, int y) throws IOException {
    TypedBlock e = entries[y][x];
    if (e != null) {
      switch (e.dataType) {

        case 1: {
          int len = e.dataLength;
          byte[] b = new byte[len];
          storage.seek(e.dataOffset);
          storage.readFully(b);
          return b;
        }
        case 2: {
          int len = e.dataLength / 2;
          short[] s = new short[len];
          storage.seek(e.dataOffset);
          ReadUtil.readFully(storage, s);
          return s;
        }
        case 4: {
          int len = e.dataLength / 4;
          int[] i = new int[len];
          storage.seek(e.dataOffset);
          ReadUtil.readFully(storage, i);
          return i;
        }
        default:
          throw new IllegalArgumentException(new StringBuffer(strings[0]).append(e.dataType).toString());

      }
    }
    throw new NullPointerException();
  }

  protected void finalize() throws Throwable {
    close();
  }

  /**
   * Closes the random-access stream, then reopens the file for output, which truncates it, and
   * writes a single zero byte; an IOException there is ignored.
   */
  public void close() {
    IOutils.closeStream((RandomAccessInput) storage);
    FileOutputStream os = null;
    try {
      os = new FileOutputStream(file);
      os.write(0);
    } catch (IOException e) {
    } finally {
      IOutils.closeStream(os);
    }
  }

  /**
   * Returns length of stored Object or 0 if it's not found
   */
  public int getEntryLength(int x, int y) {
    // The length is the element count given to save, not a byte count.
    if (entries[y][x] != null) {
      return entries[y][x].dataLength;
    }
    return 0;
  }

  private static String[] strings;

  static {
    String[] ss = new String[3];
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x30 : i % 5 == 1 ? 0x17 : i % 5 == 2 ? 0x7f : i % 5 == 3 ? 0x50 : 0x21));
    }
    ss[0] = new String(chars).intern();
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x30 : i % 5 == 1 ? 0x17 : i % 5 == 2 ? 0x7f : i % 5 == 3 ? 0x50 : 0x21));
    }
    ss[1] = new String(chars).intern();
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x30 : i % 5 == 1 ? 0x17 : i % 5 == 2 ? 0x7f : i % 5 == 3 ? 0x50 : 0x21));
    }
    ss[2] = new String(chars).intern();
    strings = ss;
  }
}
