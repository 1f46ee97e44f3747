/*
 * Starts a new directory on each directory-start token by putting a fresh EntryCollectionBox in
 * the shared slot, which replaces any earlier box.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class DirectoryStartListener extends ParserListener {

	private final EntryCollectionBox[] entryCollections;

	DirectoryStartListener(Object token, EntryCollectionBox[] entryCollections) {
		super(token);
		this.entryCollections = entryCollections;
	}

	public boolean gotToken(ParserEvent event) {
		entryCollections[0] = new EntryCollectionBox();
		return true;
	}
}
