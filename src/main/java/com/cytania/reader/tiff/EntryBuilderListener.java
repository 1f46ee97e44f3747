/*
 * Turns the EntryValue gathered by the other listeners into an IFD entry and adds it to the
 * IFDBuilder in collectionHolder[0]. It uses first as the tag, which IntArgListener sets; data as
 * the bytes, which Base64Listener sets; and index as the IFD number, which TagIdListener sets.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.blob.Blob;

class EntryBuilderListener
    extends ParserListener
{
  private final EntryValue[] entryHolder;
  private final IFDBuilder[] collectionHolder;

  EntryBuilderListener(Object target, EntryValue[] entryHolder,
                       IFDBuilder[] collectionHolder)
      throws ClassNotFoundException
  {
    super(target);
    this.entryHolder = entryHolder;
    this.collectionHolder = collectionHolder;
  }


  public boolean gotToken(ParserEvent token)
  {
    int tag = entryHolder[0].first;
    int length = entryHolder[0].second;
    byte[] data = entryHolder[0].data;

    // This is integer division by the size of the type in second, so any leftover bytes are
    // dropped. For example, 13 bytes of a 4-byte type give 3 values.
    int numData = data.length / IFDUtils.typeSize(length);

    IFD_EntryFactory factory = new IFD_EntryFactory();
    IFD_Entry XMPEntry = factory.createEntry(tag, length, numData,
        collectionHolder[0].index, new Blob.BaBlob(data));
    collectionHolder[0].entries.addEntry(XMPEntry);
    return true;
  }
}
