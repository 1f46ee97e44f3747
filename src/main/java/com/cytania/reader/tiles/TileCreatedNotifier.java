/*
 * Runnable that tells the owner's tile-creation listener that tile (column, row) of the given id
 * was created; the listener is read at run time and skipped when null.
 */
package com.cytania.reader.tiles;

class TileCreatedNotifier implements Runnable {
    private final String id;
    private final int tileX;
    private final int tileY;
    private final TileManager owner;

    TileCreatedNotifier(TileManager owner, String id, int c, int r) {
	this.owner = owner;
	this.id = id;
	this.tileX = c;
	this.tileY = r;
    }

    public void run() {
	if (owner.tileCreationListener != null) {
	    owner.tileCreationListener.tileCreated(new TileCreationEvent(this, id, tileX, tileY));
	}
    }
}
