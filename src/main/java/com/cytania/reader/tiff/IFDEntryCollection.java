/*
 * Collects IFD entries in insertion order and indexes them by the tag name from their meta data.
 * Adding an entry again moves it to the end of the list and replaces its name mapping. getEntries
 * passes the entries through a TrieNode and returns them in the order collectInto yields.
 * createIFD then adds that sequence to a new directory via IFDUtils, and the get and set facets
 * work on this collection.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.tiff.type.Compression;

public class IFDEntryCollection {
  Vector entries = new Vector();
  Hashtable entriesByName = new Hashtable();

  public final IFDGetter get = new IECGetter(this);
  public final IFDSetter set = new IECSetter(this);

  public IFDEntryCollection() {
  }

  public IFDEntryCollection(IFD_Entry[] e) {
    addEntry(e);
  }

  public IFDEntryCollection(ImageFileDirectory ifd) {
    this(ifd.misc.getEntries());
  }

  public void addEntry(IFD_Entry[] e) {
    for (int i = 0; i < e.length; i++) {
      addEntry(e[i]);
    }
  }

  public void addEntry(IFD_Entry e) {
    // Removing first makes a re-added entry move to the end instead of appearing twice.
    entries.remove(e);
    entries.add(e);
    String name = e.get.entryMeta().getName();
    // Two different entries with the same name both stay in the list, but only the later one
    // remains reachable by name.
    entriesByName.remove(name);
    entriesByName.put(name, e);
  }

  public void removeEntry(IFD_Entry e) {
    entries.remove(e);
    String name = e.get.entryMeta().getName();
    entriesByName.remove(name);
  }

  /**
   * Removes only the first entry with the tag and returns it, or null if none has it.
   */
  public IFD_Entry removeEntry(int tag) {
    for (int i = 0; i < entries.size(); i++) {
      IFD_Entry current = (IFD_Entry) entries.elementAt(i);
      if (current.tag == tag) {
        entries.remove(i);
        entriesByName.remove(current.get.entryMeta().getName());
        return current;
      }
    }
    return null;
  }

  IFD_Entry[] getEntries() {
    TrieNode root = new TrieNode(null);
    for (int i = 0; i < entries.size(); i++) {
      IFD_Entry entry = (IFD_Entry) entries.elementAt(i);
      TrieNode.insertValue(root, entry);
    }

    Vector tmp = new Vector();
    TrieNode.collectInto(root, tmp);

    IFD_Entry[] en = new IFD_Entry[tmp.size()];
    tmp.toArray(en);
    return en;
  }

  public ImageFileDirectory createIFD() {
    ImageFileDirectory ifd = new ImageFileDirectory();
    IFD_Entry[] e = getEntries();
    for (int i = 0; i < e.length; i++) {
      IFDUtils.addEntry(ifd, e[i]);
    }
    return ifd;
  }

  private static final String artistKey;

  static {
    artistKey = "".intern();
  }

  /**
   * Builds a small collection of five entries and prints the directory made from it.
   */
  public static void main(String[] args) {
    IFDEntryCollection col = new IFDEntryCollection();
    col.addEntry(IFDEntryFactory.createArtist(artistKey));
    col.addEntry(IFDEntryFactory.createBitsPerSample(new short[] { 8, 8, 8 }));
    col.addEntry(IFDEntryFactory.createCompression(Compression.TIFF_JPEG));
    col.addEntry(IFDEntryFactory.createWidth(600));
    col.addEntry(IFDEntryFactory.createHeight(400));
    col.createIFD().misc.debug("");
  }
}
