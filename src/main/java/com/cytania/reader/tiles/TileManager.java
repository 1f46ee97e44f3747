package com.cytania.reader.tiles;

import java.awt.image.RenderedImage;
import java.util.Random;

import javax.swing.SwingUtilities;

/*
 * Image whose tiles are created on request by a background task manager.
 * Listeners are notified on the Swing thread when a tile has been created.
 */
abstract class TileManager implements RenderedImage {
    protected TileTaskManager tm = new TileTaskManager(1, this);
    TileCreationListener tileCreationListener;
    TileDataCache tileManager;
    String id;

    public void addTileCreationListener(TileCreationListener l) {
	tileCreationListener = IEventMulticaster.add(tileCreationListener, l);
    }

    public void removeActionListener(TileCreationListener l) {
	tileCreationListener = IEventMulticaster.remove(tileCreationListener, l);
    }

    protected String getId() {
	if (id == null) {
	    id = createId(hashCode());
	}
	return id;
    }

    static String createId(int hash) {
	Random r = new Random();
	long time = System.currentTimeMillis();
	long limit = (time % 23);
	int id = r.nextInt();
	for (int i = 0; i < limit; i++) {
	    id = r.nextInt();
	}
	String str = id + " " + hash;
	return Integer.toHexString(str.hashCode());
    }

    /**
     * Requests image tile. If it is not cached yet, a creation task is
     * submitted to the task manager.
     */
    public void requestTile(int x, int y, String requestId) {
	TileData td = (TileData) tileManager.get(x, y);
	if (td == null) {
	    tm.addTask(new TileTask(this, x, y, requestId));
	}
    }

    public TileDataCache getTileManager() {
	return tileManager;
    }

    /**
     * Creates the requested tile.
     */
    abstract void createTile(int x, int y, String requestId);

    void notifyTileCreated(int x, int y, String requestId) {
	SwingUtilities.invokeLater(new TileCreatedNotifier(this, requestId, x, y));
    }
}
