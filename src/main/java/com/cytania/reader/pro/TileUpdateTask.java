/*
 * Runnable that builds or refreshes the DisplayTile for one grid cell from a TileInfo, then adds
 * itself to the panel's ready tiles, drops the cell from its requested tiles and restarts the
 * repaint timer. set reuses the task and keeps its tile, so later runs only call setTile.
 */
package com.cytania.reader.pro;

import com.cytania.java.geom.IPoint;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.qp.ObjectStack;

/**
 * Updates tile.
 */
class TileUpdateTask implements Runnable {
    int column, row;
    DisplayTile tile;
    TileInfo tileInfo;

    DisplayPanel panel;
    boolean done;

    public TileUpdateTask(TileInfo tileInfo, int column, int row, DisplayPanel panel) {
        this.panel = panel;
        this.tileInfo = tileInfo;
        this.column = column;
        this.row = row;
        done = false;
    }

    public void set(TileInfo tileInfo, int column, int row) {
        this.tileInfo = tileInfo;
        this.column = column;
        this.row = row;
        done = false;
    }

    public void run() {
        // Read once, so the later write negates this snapshot rather than the field's current
        // value.
        boolean controlFlag = ImageProcessor.controlFlag;
        if (tile == null) {
            tile = DisplayTile.create(tileInfo);
            // A newly created tile gets setTile only when the snapshot is true.
            if (controlFlag) {
                tile.setTile(tileInfo);
            }
        } else {
            tile.setTile(tileInfo);
        }
        done = true;

        //register the finished task and drop the tile from the pending ones
        panel.readyTiles.add(this);
        panel.requestedTiles.remove(new IPoint(column, row));
        //as tiles get ready they should be painted
        panel.repaintTimer.restart();
        //toggle the shared control flag while the stack counter is set
        if (ObjectStack.SObject.controlFlag != 0) {
            ImageProcessor.controlFlag = !controlFlag;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof TileUpdateTask) {
            TileUpdateTask object = (TileUpdateTask) o;
            // Only the coordinates count, so tasks for the same cell are equal whatever their
            // tileInfo.
            if (column == object.column && row == object.row) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only column and row, matching equals; column 2, row 1 gives 2 + 323 = 325.
        return column + 19 * row * 17;
    }
}
