/*
 * Opens tiles of one image directory as IFD_GraphicsTile objects at coordinates x and y; close
 * casts back, so it accepts only that tile type.
 */
package com.cytania.reader.tiff;

class TileController implements TG_Controller {

  ImageFileDirectory directory;

  protected TileController(ImageFileDirectory directory) {
    this.directory = directory;
  }

  public GraphicsTile open(int x, int y) {
    IFD_GraphicsTile tile = new IFD_GraphicsTile(directory, x, y);
    return tile;
  }

  public void close(GraphicsTile tile) {
    ((IFD_GraphicsTile)tile).close();
  }
}
