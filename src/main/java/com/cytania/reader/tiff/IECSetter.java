/*
 * Adapts an IFDEntryCollection to the IFDSetter interface: adding and removing entries are passed
 * straight to the collection, and get returns the collection's own getter.
 */
package com.cytania.reader.tiff;

/**
 * This is instance of IFD_Setter implementation for manipulation
 * of IFD_Entries.
 * 
 */
public class IECSetter extends IFDSetter {

  IFDEntryCollection collection;

  protected IECSetter(IFDEntryCollection collection) {
    this.collection = collection;
  }

  @Override
  protected void addEntry(IFD_Entry entry) {
    collection.addEntry(entry);
  }

  @Override
  protected void removeEntry(int tag) {
    collection.removeEntry(tag);
  }

  @Override
  protected IFDGetter get() {
    return collection.get;
  }

}
