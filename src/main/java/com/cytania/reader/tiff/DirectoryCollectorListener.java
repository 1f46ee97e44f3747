/*
 * Listens for the directory-end token and appends the box currently held in the shared slot to the
 * result vector. It skips the append when no directory start has filled the slot, and it always
 * returns true.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class DirectoryCollectorListener extends ParserListener {
	private final EntryCollectionBox[] ifdHolder;
	private final Vector ifdVector;

	DirectoryCollectorListener(Object token, EntryCollectionBox[] ifdHolder, Vector ifdVector) {
		super(token);
		this.ifdHolder = ifdHolder;
		this.ifdVector = ifdVector;
	}

	public boolean gotToken(ParserEvent event) {
		if(ifdHolder[0] != null) {
			ifdVector.add(ifdHolder[0]);
		}
		return true;
	}
}
