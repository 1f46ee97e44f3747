/*
 * Event that carries a string id and a tile's x and y position to listeners, and can bump a shared
 * static counter each time one is built.
 */
package com.cytania.reader.j2;

import com.cytania.reader.qp.ObjectStack;

import java.util.EventObject;

public class TileCreationEvent extends EventObject {

	private static final long serialVersionUID = 1400411866956413213L;

	int tileX;
	int tileY;
	String id;

	public static int enableCounting;
	/** opaque flag read by TiffWriter2, default false */
	public static boolean flipped;

	public TileCreationEvent(Object source, String id, int tileX, int tileY) {
		super(source);
		this.tileX = tileX;
		this.tileY = tileY;
		this.id = id;
		// Any nonzero value of the static enableCounting switches counting on for every event
		// built afterwards, since the flag is shared by all instances.
		if (enableCounting != 0) {
			ObjectStack.SObject.counter++;
		}
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	public String getId() {
		return id;
	}
}
