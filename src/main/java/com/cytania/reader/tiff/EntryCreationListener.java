/*
 * Parser listener that turns the entry built by the other listeners into an IFD entry: width holds
 * the tag, height the type set by EntryIntListener, data the bytes from Base64TokenListener. The
 * new entry joins the current collection.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;
import com.cytania.uio.blob.Blob;

class EntryCreationListener extends ParserListener {
	private final SizedByteBuffer[] entry;
	private final EntryCollectionBox[] collection;

	EntryCreationListener(Object handler, SizedByteBuffer[] b, EntryCollectionBox[] collection) {
		super(handler);
		entry = b;
		this.collection = collection;
	}

	public boolean gotToken(ParserEvent event) {
		int tag = entry[0].width;
		int type = entry[0].height;
		byte data[] = entry[0].data;
		// Integer division drops any leftover bytes; e.g. 12 bytes of a 4-byte type give a count
		// of 3.
		int count = data.length / IFDUtils.getTypeSize(type);
		IFD_Entry e = new IFD_EntryFactory().createEntry(tag, type, count, collection[0].count, new Blob.BaBlob(data));
		collection[0].entries.addEntry(e);
		return true;
	}
}
