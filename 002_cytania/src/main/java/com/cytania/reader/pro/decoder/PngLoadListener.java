/*
 * Takes load events from a PNG load and stores each event's data in the decoder's rows array, at
 * the index given by the y of the event's region. Status events are ignored.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.Rectangle;
import com.cytania.reader.tools.LoadEvent;
import com.cytania.reader.tools.LoadListener;

class PngLoadListener extends LoadListener {

  private final PngDecoder decoder;

  PngLoadListener(PngDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public void loading(LoadEvent evt) {
    Rectangle rect = evt.getRegion();
    decoder.rows[rect.y] = evt.getData();
  }

  @Override
  public void status(LoadEvent event) {
  }
}
