/*
 * Queued unit of work that, when run, asks its TileManager to build the tile at a column and row
 * for an id. equals treats two tasks for the same tile and id as the same task.
 */
package com.cytania.reader.tiles;

class TileTask implements Runnable {
    TileManager owner;
    int tileX;
    int tileY;
    String id;

    public TileTask(TileManager owner, int c, int r, String id) {
	this.owner = owner;
	tileX = c;
	tileY = r;
	this.id = id;
    }

    public void run() {
	owner.createTile(tileX, tileY, id);
    }

    public boolean equals(Object obj) {
	if (obj instanceof TileTask) {
	    TileTask other = (TileTask) obj;
	    if (other.tileX == tileX && other.tileY == tileY && idsEqual(other.id, id)) {
		return true;
	    }
	}
	return false;
    }

    public String getId() {
	return id;
    }

    /**
     * Null ids match only each other, so a task without an id never equals one that has an id.
     */
    static boolean idsEqual(String id_1, String id_2) {
	if (id_1 == null) {
	    return id_2 == null;
	}
	if (id_2 == null) {
	    return false;
	}
	return id_1.equals(id_2);
    }

}
