/*
 * Loads a PDF's cross-reference data by following the chain of xref sections from the file's start
 * offset, each trailer's prev value pointing to an older section. Entries go into the file's
 * shared CrossReferenceTable, and an update event is posted for each entry as it is read. Object
 * lookups made through the ObjectCreator base class are answered from that table. Once loading
 * ends, wakeUp is passed on to the base class only while a license property check succeeds.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.java.util.ObjectCreator;
import com.cytania.reader.LicenseManager;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.Base64;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class CrossReferenceLoader extends ObjectCreator {

  PDF_File pdfFile;

  /**
   * Loading runs at once; an IOException is only printed, and loaded is still set in finally, so a
   * partly filled table stays in use.
   */
  public CrossReferenceLoader(PDF_File pdfFile) {
    super();
    this.pdfFile = pdfFile;
    try {
      create();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    finally {
      loaded = true;
    }
  }

  protected boolean create() throws IOException {
    long offset = pdfFile.fileStructure.getXrefStart();

    PdfParser2 parser = new PdfParser2();
    // The loop ends when a trailer has no prev (offset 0), or when readXrefChain returns -1
    // because the section was already added or could not be read, so a prev chain that loops back
    // cannot repeat forever.
    while (offset > 0) {
      long trailerOffset = readXrefChain(pdfFile.crossReferenceTable, pdfFile.getInput(), offset);
      if (trailerOffset <= 0) {
        // the same section would be read again without end
        break;
      }
      TrailerDictionary dictionary = new TrailerDictionary(parser, pdfFile.getInput(),
          trailerOffset);
      offset = (dictionary.prev != null) ? dictionary.prev.longValue() : 0;
      pdfFile.addTrailer(dictionary);
    }
    return true;
  }

  /**
   * Keys must be ObjectReference instances; any other type fails the cast.
   */
  protected Object get(Object key) {
    return pdfFile.crossReferenceTable.get((PdfObject.ObjectReference) key);
  }

  public PdfObject.IndirectObject getPdfObject(PdfObject.ObjectReference objRef) {
    return (PdfObject.IndirectObject) getObject(objRef);
  }

  /**
   * Each line is split on single spaces into offset, revision and a flag; the object number is
   * start plus the line index, so with start 10 the third line is object 12. A missing line throws
   * EOFException, and a non-numeric field throws NumberFormatException.
   */
  void readSubsection(CrossReferenceTable crt, int start, CREntry[] crEntries,
      DataInput in) throws IOException {
    for (int i = 0; i < crEntries.length; i++) {
      String s = in.readLine();
      if (s == null) {
        throw new EOFException();
      }
      String[] line = s.split(" ");
      long offset = Long.parseLong(line[0]);
      int revision = Integer.parseInt(line[1]);
      int number = start + i;
      boolean used;
      if (line[2].equals("")) {
        used = true;
      }
      else if (line[2].equals("")) {
        used = false;
      }
      else {
        throw new RuntimeException();
      }
      crEntries[i] = new CREntry(offset, number, revision, used);
      eventSource.post(crt.updateEvent, new PdfObject.ObjectReference(new PdfObject.IntegerObject(
          new Long(number)), new PdfObject.IntegerObject(new Long(revision))));
    }
  }

  private static final String strings[];
  static {
    // Each of the four shared strings is built by XORing every char with the key byte at its index
    // modulo 5.
    String[] tmp = new String[4];
    byte key[] = new byte[] { 60, 82, 74, 119, 2 };
    char[] data = "".toCharArray();
    int k = 0;
    while (k < data.length) {
      data[k] ^= key[k % 5];
      k++;
    }
    tmp[0] = new String(data).intern();
    data = "".toCharArray();
    k = 0;
    while (k < data.length) {
      data[k] ^= key[k % 5];
      k++;
    }
    tmp[1] = new String(data).intern();
    data = "".toCharArray();
    k = 0;
    while (k < data.length) {
      data[k] ^= key[k % 5];
      k++;
    }
    tmp[2] = new String(data).intern();
    data = "".toCharArray();
    k = 0;
    while (k < data.length) {
      data[k] ^= key[k % 5];
      k++;
    }
    tmp[3] = new String(data).intern();
    strings = tmp;
  }

  /**
   * Base64-decodes the input, XORs every byte with one fixed byte, and builds the string with the
   * charset named in strings[3].
   */
  private static final String decodeString(final String s) throws IOException {
    byte[] bb = Base64.base64Decode(s);
    byte k = (byte) 0x9a;
    for (int i = 0; i < bb.length; i++) {
      bb[i] ^= k;
    }
    return new String(bb, strings[3]);
  }

  protected final void wakeUp() {
    // Before loading has finished the wake-up always goes through; afterwards it needs the license
    // check.
    if (loaded) {
      if (!isLicensed()) {
        return;
      }
    }
    super.wakeUp();
  }

  /**
   * True only if the property under the decoded key exists and its runtime class name equals the
   * property stored under strings[2]; a decoding error gives false.
   */
  private final static boolean isLicensed() {
    String valueidKey = null;
    try {
      valueidKey = decodeString(strings[1]);
    } catch (IOException e) {
      Debug.print(e);
      return false;
    }
    Object value = LicenseManager.getProperty(valueidKey);
    if (value == null) {
      return false;
    }
    String className = value.getClass().getName();
    if (!className.equals(LicenseManager.getProperty(strings[2]))) {
      return false;
    }
    return true;
  }

  /**
   * Returns the offset of the line that ends the section, where trailer parsing starts, or -1 if
   * this section was already present or reading failed.
   */
  long readXrefChain(CrossReferenceTable crt, RandomAccessInput rai, long offset) {

    CRTSection crt1 = new CRTSection(crt, offset);
    if (!crt.addSection(crt1)) {
      return -1;
    }
    try {
      InputStream in = rai.createInputStream(offset);
      DataInput din = new DataInputStream(in);
      // skip xref title: "xref"
      din.readLine();
      while (true) {
        // The position is taken before each line is read, so when the end marker is found the
        // offset points at the start of that line.
        long currentChildPosition = rai.getChildOffset(in) + rai.getChildPosition(in);
        String s = din.readLine();
        if (s.equals(strings[0])) {
          offset = currentChildPosition;
          break;
        }
        String sa[] = s.split(" ");
        int startNumber = Integer.parseInt(sa[0]);
        int size = Integer.parseInt(sa[1]);
        CREntry entries[] = readEntries(crt, startNumber, size, din);
        crt1.addSubsection(new CRTSubsection(startNumber, size, entries));
      }
    } catch (IOException e) {
      Debug.print(e);
      return -1;
    }
    return offset;
  }

  private CREntry[] readEntries(CrossReferenceTable crt, int startNumber, int size,
      DataInput din) throws IOException {
    if (startNumber < 0 || size < 0) {
      throw new IOException("Invalid xref subsection: " + startNumber + " " + size);
    }
    // the array grows with the entries actually read, not with the declared size
    CREntry[] entries = new CREntry[0];
    int count = 0;
    while (count < size) {
      // Chunks start at 1024 entries and then match the count read so far; a declared size of 5000
      // reads 1024, 1024, 2048, then 904, so a size larger than the data fails at end of file
      // without one huge allocation up front.
      CREntry[] chunk = new CREntry[Math.min(size - count, Math.max(count, 1024))];
      readSubsection(crt, startNumber + count, chunk, din);
      CREntry[] tmp = new CREntry[count + chunk.length];
      System.arraycopy(entries, 0, tmp, 0, count);
      System.arraycopy(chunk, 0, tmp, count, chunk.length);
      entries = tmp;
      count += chunk.length;
    }
    return entries;
  }

}
