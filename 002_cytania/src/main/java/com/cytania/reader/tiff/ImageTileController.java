/*
 * Makes tiles of one directory by column and row; close casts its argument to IFD_GraphicsTile, so
 * it expects tiles made by open.
 */
package com.cytania.reader.tiff;

class ImageTileController implements TG_Controller {
  ImageFileDirectory directory;

  protected ImageTileController(ImageFileDirectory directory) {
    this.directory = directory;
  }

  public GraphicsTile open(int column, int row) {
    return new IFD_GraphicsTile(directory, column, row);
  }

  public void close(GraphicsTile tile) {
    ((IFD_GraphicsTile)tile).close();
  }
}
