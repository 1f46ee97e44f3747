/*
 * Base for image producers that push pixel rows to AWT ImageConsumers. startProduction registers
 * the consumer, sends the destination size and hints to every registered consumer, runs process(),
 * and always ends with imageComplete. The destination size comes from a lazily built
 * ScaledRowSource when its size is set, otherwise from the clip rectangle or the full layer. For
 * that reason layerInfo and rowCache must be set before production starts. A property table holds
 * values that subclasses read through typed getters.
 */
package com.cytania.reader;

import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Base class for ImageProducers.
 *
 */

public abstract class XImageProducer extends ProducerBase implements ImageProducer {

  /**
   * Promises whole top-down rows in one pass of a single frame; PROGRESS_HINTS drops the
   * single-frame and single-pass bits.
   */
  public final static int DEFAULT_HINTS = ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEFRAME | ImageConsumer.SINGLEPASS | ImageConsumer.TOPDOWNLEFTRIGHT;

  public final static int PROGRESS_HINTS = ImageConsumer.COMPLETESCANLINES | ImageConsumer.TOPDOWNLEFTRIGHT;

  Hashtable properties = new Hashtable();

  protected Vector consumers = new Vector();

  protected int hints;

  /**
   * Status sent to consumers at the end; produce sets it to IMAGEERROR on any failure.
   */
  int completionStatus = ImageConsumer.STATICIMAGEDONE;

  boolean complete;

  Rectangle clip;

  ScaledRowSource scaler;

  LayerInfo layerInfo;
  RowCache rowCache;

  /**
   * Adds ImageConsumer to list of consumers
   *
   * @param c consumer
   */
  public void addConsumer(ImageConsumer c) {
    // Ignores null and duplicates, so a consumer gets each notification once.
    if (c != null && !consumers.contains(c)) {
      consumers.add(c);
    }
  }

  /**
   * Checks if passed ImageConsumer is currently one of the consumers for this image.
   *
   * @param c consumer to check
   */
  public boolean isConsumer(ImageConsumer c) {
    return consumers.contains(c);
  }

  /**
   * Removes ImageConsumer from list of consumers
   *
   * @param c consumer
   */
  public void removeConsumer(ImageConsumer c) {
    consumers.remove(c);
  }

  /**
   * Initiates image production
   */
  public void startProduction(ImageConsumer c) {

    addConsumer(c);
    setDimensions();
    sendHints();
    produce();
  }

  private void produce() {
    // Any Throwable is logged and turned into IMAGEERROR; an OutOfMemoryError is rethrown, but the
    // finally block still notifies consumers first.
    try {
      process();
    } catch (Throwable e1) {
      e1.printStackTrace();
      completionStatus = ImageConsumer.IMAGEERROR;
      if (e1 instanceof OutOfMemoryError) {
        throw ((OutOfMemoryError) e1);
      }
    } finally {
      imageComplete();
    }
  }

  /**
   * send reached completionStatus to all ImageConsumers.
   */
  public void imageComplete() {
    complete = true;
    for (int i = 0; i < consumers.size(); i++) {
      ImageConsumer consumer = (ImageConsumer) consumers.elementAt(i);
      consumer.imageComplete(completionStatus);
    }
    // clear consumer list if no more pixel can be delivered
    switch (completionStatus) {
      case ImageConsumer.IMAGEABORTED:
      case ImageConsumer.IMAGEERROR:
      case ImageConsumer.STATICIMAGEDONE:
        consumers.clear();
        break;
    }
  }

  ScaledRowSource getScaler() {
    // Built on first use over the clip size if a clip is set, else over the full layer; later
    // changes to clip do not rebuild it.
    if (scaler == null) {
      if (clip == null) {
        scaler = new ScaledRowSource(layerInfo.getWidth(), layerInfo.getHeight(), rowCache);
      } else {
        scaler = new ScaledRowSource(clip.width, clip.height, rowCache);
      }
    }
    return scaler;
  }

  /**
   * Stores a property in a Hashtable
   *
   * @param key  - key to store property under
   * @param data - associated Object
   */
  public void putProperty(String key, Object data) {
    properties.put(key, data);
  }

  protected boolean getBooleanProperty(Object key) {
    Object object = properties.get(key);
    // Missing keys and values of another type read as false; getIntProperty likewise returns 0.
    if (object != null && object instanceof Boolean) {
      return ((Boolean) object).booleanValue();
    }
    return false;
  }

  protected int getIntProperty(Object key) {
    Object result = properties.get(key);
    if (result != null && result instanceof Integer) {
      return ((Integer) result).intValue();
    }
    return 0;
  }

  /**
   * sends hints to all consumers in list
   */
  private void sendHints() {
    for (int i = 0, n = consumers.size(); i < n; i++) {
      ImageConsumer consumer = (ImageConsumer) consumers.elementAt(i);
      consumer.setHints(hints);
    }
  }

  public void setDimensions() {
    int w = getDestinationWidth();
    int h = getDestinationHeight();

    for (int i = 0, n = consumers.size(); i < n; i++) {
      ImageConsumer consumer = (ImageConsumer) consumers.elementAt(i);
      consumer.setDimensions(w, h);
    }
  }

  public int getSourceWidth() {
    return layerInfo.getWidth();
  }

  public int getSourceHeight() {
    return layerInfo.getHeight();
  }

  public int getDestinationWidth() {
    // getScaler() is called first so that scaler is non-null for the next line.
    if (getScaler().sizeSet) {
      return scaler.getScaledWidth();
    } else if (clip != null) {
      return clip.width;
    } else {
      return layerInfo.getWidth();
    }
  }

  public int getDestinationHeight() {
    if (getScaler().sizeSet) {
      return scaler.getScaledHeight();
    } else if (clip != null) {
      return clip.height;
    } else {
      return layerInfo.getHeight();
    }
  }

  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    // Runs the whole production again for this consumer, which also resends to every other
    // registered consumer.
    startProduction(ic);
  }
}
