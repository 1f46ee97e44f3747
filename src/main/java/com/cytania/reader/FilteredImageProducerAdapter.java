/*
 * Relays pixels from a wrapped ImageProducer to consumers added through the superclass, using an
 * AdapterConsumer bound to this adapter as the go-between. It reports zero size and loads nothing
 * itself.
 */
package com.cytania.reader;

import java.awt.event.ActionListener;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;

public class FilteredImageProducerAdapter extends ImageProducerAdapter {
  ImageProducer producer;
  AdapterConsumer filterConsumer = new AdapterConsumer(this);

  public FilteredImageProducerAdapter(ActionListener l) {
    setListener(l);
  }

  public FilteredImageProducerAdapter(ImageInfo info, ActionListener l) {
    super(info);
    setListener(l);
  }

  public void setProducer(ImageProducer p) {
    producer = p;
  }

  public void startProduction(ImageConsumer ic) {
    super.addConsumer(ic);
    // setProducer must run first, or producer is null here.
    producer.startProduction(filterConsumer);
  }

  public int getWidth() {
    return 0;
  }

  public int getHeight() {
    return 0;
  }

  protected void loadImage() throws IOException {
  }
}
