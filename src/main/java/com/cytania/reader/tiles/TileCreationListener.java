/*
 * Callback interface receiving a TileCreationEvent for each tile reported as created.
 */
package com.cytania.reader.tiles;

import java.util.EventListener;

public interface TileCreationListener extends EventListener{
	void tileCreated(TileCreationEvent tce);
}
