/*
 * Hands out a GraphicsTile for an x, y position and takes it back.
 */
package com.cytania.reader.tiff;

public interface TG_Controller {

	public GraphicsTile open(int x, int y);

	public void close(GraphicsTile tile);
}
