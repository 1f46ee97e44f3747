/*
 * Holds the shared state of the image producers: the consumer list, the loaded flag, per-channel
 * histogram and min/max values, a progress listener and a property table. Its static helpers
 * unpack 1, 2 or 4 bit rows into bytes and build a shared 8 bit gray colour model. Two static
 * checks, checkLicense and checkApplet, throw one of two shared IOException instances whenever the
 * licence type, expiry date or applet codebase does not qualify. success notifies the listener
 * once an image is complete.
 */
package com.cytania.reader;

import com.cytania.uio.io.BitInputStream;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * State shared by the image producers: consumers, load state, histogram, progress listener and
 * properties, and the applet and licence checks that ImageProducerAdapter runs while loading.
 */
public abstract class BaseImageProducer {

    /**
     * Each check throws the same shared instance every time, so a caller can tell by identity
     * which check failed.
     */
    static final IOException licenseError = new SIOException("");
    static final IOException appletError = new SIOException("");

    /**
     * Built on the first getGCM call and reused afterwards.
     */
    private static IndexColorModel grayColorModel;

    protected Vector consumers = new Vector();

    protected boolean loaded;

    protected int[][] histogram;
    /**
     * There are three entries. Minimums start at Integer.MAX_VALUE and maximums at 0, so the first
     * sample seen replaces both.
     */
    protected int[] minValues = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
    protected int[] maxValues = new int[3];

    protected ActionListener listener;

    protected Hashtable propertyTable = new Hashtable();

    /** true while cached data is sent again */
    protected boolean replaying;

    /** true until the colour model for the consumers is sent */
    protected boolean colorModelPending = true;

    /** rows sent from the scaled image */
    protected int emittedRows;

    /**
     * Refuses unless a licence type is set and the licence has not expired.
     */
    static void checkLicense() throws IOException {
        LicenseType type = ReaderFactory.getLicenseType();
        CodebaseInfo info = CodebaseInfo.instance;
        // A missing licence type, the NONE type or no installed CodebaseInfo all refuse before any
        // date is read.
        if (type == null || type == LicenseType.NONE || info == null) {
            throw licenseError;
        }
        try {
            // A short date in the German locale parses to the start of that day, so the licence
            // stops being valid as soon as the expiry day begins.
            Date date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY).parse(info.expiry);
            if (date.before(new Date(System.currentTimeMillis()))) {
                throw licenseError;
            }
        } catch (ParseException e) {
            // An expiry string that does not parse is treated the same as an expired licence.
            throw licenseError;
        }
    }

    /**
     * Refuses unless a licence type is set and every applet found runs from the licensed codebase.
     */
    static void checkApplet() throws IOException {
        LicenseType type = ReaderFactory.getLicenseType();
        if (type == null || type == LicenseType.NONE) {
            throw appletError;
        }
        // Only the direct components of each top-level frame are looked at, and the first applet
        // whose codebase fails the check refuses.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            Component[] cmp = frames[i].getComponents();
            for (int j = 0; j < cmp.length; j++) {
                if (cmp[j] instanceof Applet && !ReaderFactory.isValidCodebase(((Applet) cmp[j]).getCodeBase())) {
                    throw appletError;
                }
            }
        }
    }

    /**
     * Unpacks rows of 1, 2 or 4 bit pixels into one byte per pixel.
     */
    protected static byte[] convertTo8Bit(int w, int h, int bits, byte[] data, int off, int scanlength) throws IOException {
        // The output holds exactly one byte per pixel, w*h bytes, with no padding.
        byte[] buf = new byte[w * h];
        for (int i = 0; i < h; i++) {
            // Every row gets its own bit stream starting at off + i*scanlength, so any bits
            // padding the end of a row are skipped. For example, with bits = 4 and w = 5, a row
            // uses 3 bytes.
            BitInputStream in = new BitInputStream(new ByteArrayInputStream(data, off + i * scanlength, scanlength));
            for (int x = 0; x < w; x++) {
                // Each value has at most 4 bits, so the mask keeps it in the range 0 to 15 at
                // most.
                buf[i * w + x] = (byte) (in.read(bits) & 0xff);
            }
        }
        return buf;
    }

    /**
     * 8 bit gray colour model for single channels and unpacked pixels.
     */
    protected static ColorModel getGCM() {
        if (grayColorModel == null) {
            byte[] gray = new byte[256];
            for (int i = 0; i < gray.length; i++) {
                gray[i] = (byte) i;
            }
            // Entry i maps to gray level i in red, green and blue, so an unpacked byte value is
            // shown as that shade.
            grayColorModel = new IndexColorModel(8, 256, gray, gray, gray);
        }
        return grayColorModel;
    }

    /**
     * Property set to Boolean.TRUE with putProperty.
     */
    protected boolean getBooleanProperty(String key) {
        // Only the value Boolean.TRUE counts as true; a missing key or any other value gives
        // false.
        return Boolean.TRUE.equals(propertyTable.get(key));
    }

    protected boolean isCacheData() {
        return false;
    }

    /**
     * Tells the listener that the image is complete.
     */
    protected void success() {
        if (listener != null) {
            // The event carries id -1 and a null command, so listeners can tell completion only by
            // its source.
            listener.actionPerformed(new ActionEvent(this, -1, null));
        }
    }
}
