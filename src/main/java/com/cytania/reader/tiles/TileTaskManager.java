/*
 * Thread manager, one thread by default, whose queue can be pruned of tile tasks outside the
 * current view, also dropping each pruned tile from the owner's tile manager.
 */
package com.cytania.reader.tiles;

import com.cytania.java.util.ThreadManager;

class TileTaskManager extends ThreadManager {
    TileManager owner;

    public TileTaskManager(TileManager owner_) {
	this(1, owner_);
    }

    public TileTaskManager(int numberOfThreads_, TileManager owner) {
	super(numberOfThreads_);
	this.owner = owner;
    }

    public void setCurrentRect(int minTileX, int minTileY, int width, int height, String id) {
	int i = 0;
	TileTask taskDescription;
	// i advances only when nothing was removed, because a removal shifts the next element into
	// slot i.
	while (i < tasks.size()) {
	    Object obj = tasks.elementAt(i);
	    if (obj instanceof TileTask) {
		taskDescription = (TileTask) obj;

		// Bounds are inclusive at both ends: minTileX 2 and width 3 keep columns 2 to 5.
		if (TileTask.idsEqual(id, taskDescription.id) &&
			(taskDescription.tileX < minTileX ||
				taskDescription.tileY < minTileY ||
				taskDescription.tileX > minTileX + width ||
				taskDescription.tileY > minTileY + height)) {
		    tasks.removeElement(obj);
		    owner.tileManager.remove(taskDescription.tileX, taskDescription.tileY);
		} else i++;
	    } else i++;
	}
    }
}
