/*
 * Event carrying a tile's grid column and row plus a caller-supplied id string, with the firing
 * object as its source.
 */
package com.cytania.reader.tiles;

import java.util.EventObject;

public class TileCreationEvent extends EventObject {
    int tileX, tileY;
    String tileId;

    public TileCreationEvent(Object source, String tileId, int tileX,
	    int tileY) {
	super(source);
	this.tileX = tileX;
	this.tileY = tileY;
	this.tileId = tileId;
    }

    public int getTileX() {
	return tileX;
    }

    public int getTileY() {
	return tileY;
    }

    public String getId() {
	return tileId;
    }

}
