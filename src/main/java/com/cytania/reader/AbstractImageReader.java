/*
 * Defines the base for readers that hand out one AWT ImageProducer per image index, on top of
 * ImageReader. Subclasses supply the image count, sizes, regions of interest and channel figures,
 * plus at least one of getProducer and getProducer0. The wrapper pairs route through each other:
 * the getProducer methods call getProducer0 and turn an IOException into a printed trace and null,
 * while getProducer0 calls getProducer and casts the result. getAsArray runs a producer into an
 * ArrayImageConsumer. The colour and resolution getters answer null unless overridden, and
 * createDecoder always refuses, so these readers never supply a tile decoder.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.java.util.HashBag;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Vector;

/**
 * Base of the readers that hand out AWT producers (ImageProducerAdapter) per image index.
 * It is an ImageReader, so such a reader can also be passed where an ImageReader is expected.
 * A reader implements either getProducer or getProducer0; each one defaults to the other.
 */
public abstract class AbstractImageReader extends ImageReader {

    public static boolean check;
    public static int counter;
    public static int toggleCount;
    public static int branchCount;

    /** classes installed as users of the readers */
    static final Vector installed = new Vector();

    /** progress listeners by listener id */
    HashBag progressListeners = new HashBag();

    /**
     * No ImageInfo is passed up, so ImageReader starts with null for it.
     */
    protected AbstractImageReader() {
        super(null);
    }

    /**
     * For readers that are also read through the pipeline (createDecoder) and know their ImageInfo.
     */
    protected AbstractImageReader(ImageInfo info) {
        // The info goes straight to ImageReader for use by the decoding pipeline.
        super(info);
    }

    /**
     * Registration is idempotent: a class already in the list, by equals, is not added a second
     * time.
     */
    public static void install(Class c) {
        if (!installed.contains(c)) {
            installed.addElement(c);
        }
    }

    /**
     * Registers a value that LicenseManager.getProperty gives back.
     */
    public static void putProperty(String key, Object value) {
        // The table is one static Hashtable shared by every reader, so a later put with the same
        // key replaces the earlier value; Hashtable rejects a null key or value with
        // NullPointerException.
        LicenseManager.properties.put(key, value);
    }

    public abstract int getImageCount();

    public abstract int getWidth(int index);

    public abstract int getHeight(int index);

    public abstract void setROI(int index, Rectangle roi);

    public abstract Rectangle getROI(int index);

    public abstract int getChannelCount(int index);

    public abstract int getAvailableChannels(int index);

    public abstract int getOriginalChannels(int index);

    public abstract int getPixelSize(int index);

    /**
     * The producer of image index, or null (the error printed) if getProducer0 fails.
     */
    public ImageProducer getProducer(int index) {
        // A subclass must override this method or getProducer0(int), because each one defaults to
        // the other and overriding neither recurses until the stack overflows.
        try {
            return getProducer0(index);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pairing as the single-index form, but for one channel of the image.
     */
    public ImageProducer getProducer(int index, int channel) {
        try {
            return getProducer0(index, channel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ImageProducerAdapter getProducer0(int index) throws IOException {
        // Whatever getProducer returns must be an ImageProducerAdapter, otherwise the cast throws
        // ClassCastException.
        return (ImageProducerAdapter) getProducer(index);
    }

    public ImageProducerAdapter getProducer0(int index, int channel) throws IOException {
        return (ImageProducerAdapter) getProducer(index, channel);
    }

    /**
     * Loads the image through its producer into an array: int ARGB pixels if asIntArray,
     * else the rows of the source's own pixel size.
     */
    public Object getAsArray(int index, boolean asIntArray) {
        // The consumer is created before the producer is asked for, and getArray is read as soon
        // as startProduction returns. If there is no producer, the result is null and no consumer
        // is used.
        ArrayImageConsumer consumer = new ArrayImageConsumer(asIntArray);
        ImageProducer producer = getProducer(index);
        if (producer == null) {
            return null;
        }
        producer.startProduction(consumer);
        return consumer.getArray();
    }

    /**
     * The colour and resolution getters give null where the reader does not know the value.
     */
    public ColorInfo getColorInfo(int index) throws IOException {
        return null;
    }

    public Rational getXResolution(int index) {
        return null;
    }

    public Rational getYResolution(int index) {
        return null;
    }

    public String getResolutionUnit(int index) {
        return null;
    }

    public int[] getBitsPerSample(int index) {
        return null;
    }

    public int getSamplesPerPixel(int index) {
        // Without an override, samples per pixel equals the channel count the subclass reports.
        return getChannelCount(index);
    }

    public FileInfo getFileInfo() {
        return new FileInfo(this);
    }

    public RandomAccessInput getInput() {
        return ro;
    }

    /**
     * Listener that passes the progress of image index on to the progress listeners added for it.
     */
    protected ActionListener getListener(int index) {
        // A new listener is made on every call and bound to this reader and the given index.
        return new ProgressActionListener(this, index);
    }

    public int getEndian() {
        return ro.getByteOrder();
    }

    /**
     * These readers have no tile decoder; their images reach the pipeline as AWT images
     * (ImageProcOptions(Image)).
     */
    protected ImageDecoder createDecoder(IRectangle region) throws IOException {
        // This always throws, so these readers must not be routed to the tile pipeline.
        throw new UnsupportedOperationException();
    }
}
