/*
 * Turns the pushes of a subclass decoder (loadImage calling setDimensions, setPixels and
 * imageComplete) into an AWT image stream for every registered ImageConsumer. Rows are either
 * forwarded at once, cropped to a region of interest or unpacked from sub-byte pixels, or copied
 * into pixelRows so they can be scaled, put into a histogram and replayed later. startProduction
 * registers the consumer, sends the hints and dimensions, then runs the decoder inline or in a
 * ProductionThread. In memory mode, blocks of rowsPerBlock rows are scaled as they arrive; in
 * multiple-scaling mode, all rows are kept and scaled in imageComplete, so a later startProduction
 * can rescale without decoding again. A static load counter, shared by every instance, triggers a
 * site check and a license check before loadImage runs.
 */
package com.cytania.reader;

import com.cytania.uio.io.BitInputStream;
import com.cytania.util.Vector;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Image Producer.
 * Acts as a ImageProducer for AWT components and
 * as a adapter for different image readers.
 * <p/>
 * You can set this producer as a image producer in your awt components.
 * Add consumers with addConsumer(ImageConsumer)
 * and call startProduction(ImageConsumer) in order to read your image.
 * <p/>
 * The following options are supported: <br>
 * 1. Load image in new thread. <br>
 * 2. Check license or/and host you are running applet on (if you are running an applet).
 * The host is checked every 13 and the license every 100 image loadings. <br>
 * 3. Use alternate method of the byte row scaler. <br>
 * 4. Optimize scaling for memory (use OPTIMIZE_SCALING_MEMORY) or for multiple image scaling (OPTIMIZE_FOR_MULTIPLE_SCALING).
 * Default value is OPTIMIZE_FOR_MULTIPLE_SCALING.
 */
public abstract class ImageProducerAdapter implements ImageProducer
{
    /**
     * Starting value of hints: it tells consumers that every row arrives once, whole and in order,
     * for a single frame.
     */
    public static final int DEFAULT_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
            | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME;

    /**
     * see ImageConsumer
     */
    public static final int PROGRESS_HINTS = ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES;

    /**
     * Shared by all instances; the static initializer sets it to 1, loadImageChecked raises it
     * once per load, and it goes back to 1 after a successful license-checked load.
     */
    protected static int count;
    /**
     * List of consumer for this producer
     */
    private Vector consumers = new Vector();
    /**
     * Default -1; getChannelPosition maps it to a byte index for the extractChannel methods, and
     * the int variant returns pixels unchanged when the value is above 3.
     */
    protected long channelToRead = -1;
    /**
     * Three rows of 256 bins (red, green, blue), filled by computeHistogram during imageComplete;
     * it stays null until then.
     */
    int[][] histogramm;
    /**
     * Read again from properties on each startProduction and copied into the 1-bit ByteRowScaler
     * built in memory mode.
     */
    boolean useAlternate;
    /**
     * When set, startProduction announces roi.width by roi.height, and unscaled setPixels sends
     * only the rows inside it, shifted up by roi.y.
     */
    protected Rectangle roi;
    /**
     * imodel is the source model, created lazily by getColorModel; a non-null omodel takes its
     * place in getColorModel, for example the gray palette used for unpacked or 1-bit scaled
     * output.
     */
    protected ColorModel imodel, omodel;
    /**
     * When true, byte setPixels forwards sub-byte rows as they are instead of unpacking them and
     * switching to the gray model.
     */
    protected boolean readAsBuffered;
    /**
     * Makes sure the color model is announced to consumers only once, either by the first byte
     * setPixels or by applyColorModel on the first scaled block.
     */
    boolean firstPass = true;
    /**
     * Set at the start of imageComplete; from then on setHints and setProperties stop recording,
     * and the scale setters compute output sizes straight from width and height.
     */
    private boolean loaded;
    //after this number of pixel rows is read scaling rows will be processed
    int rowsPerBlock;
    /**
     * setDimensions (memory mode) or imageComplete (multiple mode) creates one of these four
     * scalers, chosen by the pixel size and model type; processByteRows uses the first one that is
     * non-null.
     */
    IntRowScaler intScaler;
    IndexedByteScaler indexedByteScaler;
    ByteRowScaler byteScaler;
    IndexedByteToIntScaler indexedIntScaler;
    /**
     * Created once in the static initializer and thrown again by every failed check, so their
     * stack traces show where they were created, not where they were thrown.
     */
    static final IOException licenseException;
    static final IOException appletException;
    /**
     * Target length of the longer side, in pixels, used by computeScale after setScale(int).
     */
    int scale;
    /**
     * Recorded by setHints while rows are being buffered, so that replayToConsumer can send the
     * same hints again.
     */
    protected int hints = DEFAULT_HINTS;
    /**
     * Value of count before this load raised it; 100 or more means the license was checked.
     */
    protected int cnt;
    /**
     * Receives ActionEvents whose id is the row progress in percent, and -1 on completion;
     * setPixels and imageComplete call it directly, so it must be set before production starts.
     */
    private ActionListener progressListener;
    boolean createHistogramm;
    /**
     * Output size announced to consumers and filled by the scalers whenever scaled is true.
     */
    int scaledWidth, scaledHeight;
    boolean loadInNewThread;
    boolean scaled;
    /**
     * True when a factor was set before loading; setDimensions then multiplies the real size by
     * scaleX and scaleY.
     */
    boolean scaleFixed;
    /**
     * Together with scaled, decides through isCacheDataOrScale whether incoming rows are copied
     * into pixelRows and replayed on later productions.
     */
    boolean cacheData;
    /**
     * min starts at Integer.MAX_VALUE, so the first non-empty bin replaces it; computeHistogram
     * leaves the smallest non-zero bin count per channel here and the largest in max.
     */
    int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
    int[] max = new int[3];
    /**
     * When true, or when scaling enlarges the width, the int path in imageComplete runs a second
     * IntRowScaler pass.
     */
    boolean forceRescale = false;
    /**
     * Optimize scaling for memory
     */
    public static final int OPTIMIZE_SCALING_MEMORY = 0;
    /**
     * Optimize scaling if you want to scale image multiple times.
     */
    public static final int OPTIMIZE_FOR_MULTIPLE_SCALING = 1;
    /**
     * In memory mode, rows are scaled block by block and then dropped; in multiple mode, all rows
     * stay in pixelRows so the image can be scaled again on replay.
     */
    int optimizeScalingFor = OPTIMIZE_FOR_MULTIPLE_SCALING;
    /**
     * Options set through putProperty; startProduction reads one of them as a Boolean to set
     * useAlternate, and treats a missing entry as false.
     */
    Hashtable properties;
    /**
     * Image properties
     */
    Hashtable imageProperties;
    /**
     * Image width.
     */
    private int width;
    /**
     * Image height.
     */
    private int height;
    /**
     * Buffer for pixel rows.
     */
    Vector pixelRows;
    /**
     * Last percentage sent to progressListener; an event is sent only when the computed percentage
     * changes.
     */
    private int progress;
    /**
     * Cleared after the first findApplet call, so frames are searched at most once per instance.
     */
    private boolean lookForApplet = true;
    private Applet applet;
    /**
     * Gray palette, built on the first request and then reused.
     */
    protected IndexColorModel gmodel;
    float scaleX, scaleY;
    /**
     * Number of scaled rows already sent in memory mode; it becomes the y offset of the next
     * block's rows.
     */
    int rowsDone;
    /**
     * Set by setScale(int); computeScale turns it into scaledWidth and scaledHeight and clears it
     * again.
     */
    boolean scaleUniform;
    /**
     * Set by replayToConsumer so that applyColorModel does not announce the color model a second
     * time.
     */
    boolean started;
    /**
     * Constants filled by the static initializer; the indices are used as event commands, property
     * keys, the thread name, values compared during the checks, and exception messages.
     */
    private static String[] strings;

    /**
     * Fills strings before creating the two exceptions, because their messages come from
     * strings[11] and strings[12]; starting count at 1 means the first load does not meet the
     * count % 13 == 0 site check.
     */
    static
    {
        String[] s = new String[13];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        s[10] = decode("");
        s[11] = decode("");
        s[12] = decode("");
        strings = s;
        count = 1;
        licenseException = new SIOException(strings[11]);
        appletException = new SIOException(strings[12]);
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded)
    {
        // XORs each character with a key that repeats every five positions; since XOR undoes
        // itself, the same routine turns plain text into its stored form and back, and interning
        // makes equal constants share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ImageProducerAdapter()
    {
        properties = new Hashtable();
        pixelRows = new Vector();
        // Each new producer copies the reader-wide default for threaded loading;
        // setLoadInNewThread can change it afterwards.
        loadInNewThread = AbstractImageReader.loadInNewThreadDefault;
    }

    public Rectangle getRoi()
    {
        // Returns a copy, so callers cannot move the region in place through it.
        return roi != null ? new Rectangle(roi) : null;
    }

    public void putProperty(String key, Object value)
    {
        properties.put(key, value);
    }

    public boolean isCreateHistogramm()
    {
        return createHistogramm;
    }

    public void setCreateHistogramm(boolean createHistogramm)
    {
        this.createHistogramm = createHistogramm;
    }

    /**
     * Returns the live array, so changes made by callers affect later histogram runs; getMax
     * behaves the same way.
     */
    public int[] getMin()
    {
        return min;
    }

    public int[] getMax()
    {
        return max;
    }

    public int[][] getHistogramm()
    {
        return histogramm;
    }

    protected boolean isCacheDataOrScale()
    {
        // Scaling needs the source rows in memory, so a scaled image is always buffered even when
        // caching is off.
        return scaled || isCacheData();
    }

    protected boolean isCacheData()
    {
        return cacheData;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    protected ActionListener getListener()
    {
        return progressListener;
    }

    protected void setListener(ActionListener listener)
    {
        progressListener = listener;
    }

    public void addConsumer(ImageConsumer ic)
    {
        // Ignores null and duplicates, so a consumer added twice still receives each call only
        // once.
        if (ic != null && !consumers.contains(ic))
            consumers.add(ic);
    }

    public boolean isConsumer(ImageConsumer ic)
    {
        return consumers.contains(ic);
    }

    public void removeConsumer(ImageConsumer ic)
    {
        consumers.remove(ic);
    }

    public int getOptimizeScalingFor()
    {
        return optimizeScalingFor;
    }

    public void setOptimizeScalingFor(int optimizeScalingFor)
    {
        this.optimizeScalingFor = optimizeScalingFor;
    }

    public void setReadAsBuffered(boolean readAsBuffered)
    {
        this.readAsBuffered = readAsBuffered;
    }

    public boolean isReadAsBuffered()
    {
        return readAsBuffered;
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic)
    {
        // Goes through startProduction, which replays the buffered data if it is loaded and
        // cached, and otherwise decodes again.
        startProduction(ic);
    }

    /**
     * Sends the already loaded image data to the given consumer.
     */
    private void replayToConsumer(ImageConsumer ic)
    {
        // Sends the stored state to every registered consumer, not only ic; the unscaled case
        // sends the buffered source rows, while the scaled case relies on imageComplete, which in
        // multiple-scaling mode scales pixelRows again to the current output size.
        started = true;
        addConsumer(ic);
        if (consumers.size() > 0)
        {
            // The source model imodel is sent here, not omodel.
            setColorModel(imodel);
            // Because loaded is already true, setDimensions does not recompute anything and
            // announces scaledWidth and scaledHeight when scaled.
            setDimensions(width, height);
            setHints(hints);
            if (imageProperties != null)
                setProperties(imageProperties);
            // Each buffered row is sent as a one-row rectangle whose y is its index in pixelRows.
            if (!scaled)
                for (int i = 0; i < pixelRows.size(); i++)
                {
                    Object o = pixelRows.elementAt(i);
                    if (o instanceof byte[])
                    {
                        byte[] data = (byte[]) o;
                        setPixels(0, i, width, 1, imodel, data, 0, width);
                    }
                    if (o instanceof int[])
                    {
                        int[] data = (int[]) o;
                        setPixels(0, i, width, 1, imodel, data, 0, width);
                    }
                }
            // Also clears the consumer list, so the next replay has to register its consumer
            // again.
            imageComplete(ImageConsumer.STATICIMAGEDONE);
        }
    }

    /**
     * Informs all consumer about set color model
     */
    protected void setColorModel(ColorModel model)
    {
        if (!loaded && isCacheDataOrScale())
            ;
        // Callers pass getColorModel(), so an omodel override takes precedence over the source
        // model.
        for (int i = 0, n = consumers.size(); i < n; i++)
            ((ImageConsumer) consumers.elementAt(i)).setColorModel(model);
    }

    /**
     * Tells consumers about the dimensions of this producer.
     * If the image is scaled, consumers get the scaled dimensions and,
     * if scaling is optimized for memory, the row scaler is prepared.
     *
     * @param width width of image
     * @param height height of image
     */
    public void setDimensions(int width, int height)
    {
        // The raw size has to be stored before scaling, because computeScale and the fixed factors
        // are based on it.
        this.height = height;
        this.width = width;
        // Output size is derived here only before loading; after loading, the scale setters have
        // already written scaledWidth and scaledHeight.
        if (!loaded && isCacheDataOrScale() && scaled)
        {
            if (scaleUniform)
            {
                // Example: 800 by 600 with scale 200 gives 200 by (int)(200 * 600 / 800) = 150.
                computeScale();
            } else if (scaleFixed)
            {
                // Example: width 640 and scaleX 0.5 give scaledWidth 320.
                scaledWidth = (int) (width * scaleX);
                scaledHeight = (int) (height * scaleY);
            }
        }
        if (!scaled)
        {
            for (int i = 0, n = consumers.size(); i < n; i++)
                ((ImageConsumer) (consumers.elementAt(i))).setDimensions(width, height);
        } else
        {
            for (int i = 0, n = consumers.size(); i < n; i++)
            {
                Object o = consumers.elementAt(i);
                ((ImageConsumer) (o)).setDimensions(scaledWidth, scaledHeight);
            }
            // Multiple-scaling mode and histogram creation scale everything in imageComplete, so
            // no block scaler is prepared here.
            if (optimizeScalingFor != OPTIMIZE_SCALING_MEMORY || createHistogramm)
                return;
            rowsPerBlock = (10 * height + scaledHeight / 2) / scaledHeight;
            // The pixel size picks the block scaler: 1 bit gives byte output for the gray model,
            // 2, 4 and 8 bits give ARGB ints through the palette, and any other size returns with
            // no scaler, so processByteRows sends nothing; each output buffer has 10 rows to match
            // the rowsPerBlock formula.
            if (imodel instanceof IndexColorModel)
            {
                switch (imodel.getPixelSize())
                {
                    case 1:
                    {
                        byte[][] b = new byte[rowsPerBlock][this.width];
                        byte[][] bb = new byte[10][scaledWidth];
                        byteScaler = new ByteRowScaler(b, width, bb);
                        byteScaler.alternate = useAlternate;
                        break;
                    }
                    case 2:
                    case 4:
                        byte[][] b = new byte[rowsPerBlock][this.width];
                        int[][] ii = new int[10][scaledWidth];
                        indexedIntScaler = new IndexedByteToIntScaler(b, width, ii, (IndexColorModel) imodel);
                        break;

                    case 8:
                        byte[][] bb = new byte[rowsPerBlock][this.width];
                        int[][] iii = new int[10][scaledWidth];
                        indexedByteScaler = new IndexedByteScaler(bb, (IndexColorModel) imodel, iii);
                        break;
                    default:
                        return;
                }
            } else
            {
                // Direct-color input is scaled as int rows, and each input slot of the block is
                // allocated at full width up front.
                int[][] intData = new int[rowsPerBlock][];
                for (int i = 0; i < intData.length; i++)
                {
                    intData[i] = new int[width];
                }
                int[][] ii = new int[10][scaledWidth];
                intScaler = new IntRowScaler(intData, ii);
            }
        }
    }

    public void setHints(int hints)
    {
        // The hints are kept only while rows are being buffered, so a replay can send them again;
        // consumers always get them.
        if (!loaded && isCacheDataOrScale())
            this.hints = hints;
        for (int i = 0, n = consumers.size(); i < n; i++)
            ((ImageConsumer) (consumers.elementAt(i))).setHints(hints);
    }

    public void setProperties(Hashtable props)
    {
        // Kept for replay under the same rule as setHints.
        if (!loaded && isCacheDataOrScale())
            this.imageProperties = props;
        for (int i = 0, n = consumers.size(); i < n; i++)
            ((ImageConsumer) (consumers.elementAt(i))).setProperties(props);
    }

    public void setPixels(int x, int y, int width, int height, ColorModel colorModel, byte data[], int offset, int scansize)
    {
        // On the first delivery, unscaled packed rows (fewer than 8 bits per pixel, with a data
        // length different from width) switch the output model to the gray palette, because
        // unpackBits writes one byte per pixel.
        if (firstPass)
        {
            firstPass = false;
            if (!scaled && colorModel.getPixelSize() < 8 && !readAsBuffered && data.length != width)
            {
                omodel = getGrayscaleModel();
            }
            setColorModel(getColorModel());
        }
        if (isCacheDataOrScale() && !loaded)
        {
            // Copies each row's packed bytes; w rounds the bit count up to whole bytes, so width
            // 10 at 1 bit per pixel gives (10 + 7) / 8 = 2 bytes.
            int w = (width * colorModel.getPixelSize() + 7) / 8;
            for (int row = 0; row < height; row++)
            {
                byte[] rowData = new byte[w];
                System.arraycopy(data, offset + row * scansize, rowData, 0, rowData.length);
                addByteRow(rowData);
            }
        }
        // Percentage of the height at row y; for example, y 250 with height 1000 gives 250 / 10.0
        // = 25.
        int p = (int) (y / (this.height / 100.0D));
        if (p != progress)
        {
            progressListener.actionPerformed(new ActionEvent(this, p, strings[0]));
            progress = p;
        }
        if (!scaled)
        {
            if ((colorModel.getPixelSize() < 8) && !readAsBuffered && data.length != width)//bits per pixel no divisible by 8
            {
                try
                {
                    // After unpacking, the rows are tightly packed one byte per pixel, so offset
                    // and scansize are reset to match the new array.
                    data = unpackBits(width, height, colorModel.getPixelSize(), data, offset, scansize);
                    scansize = width;
                    offset = 0;
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            for (int i = 0, n = consumers.size(); i < n; i++)
            {
                ImageConsumer ic = (ImageConsumer) (consumers.elementAt(i));
                if (roi == null)
                    ic.setPixels(x, y, width, height, getColorModel(), data, offset, scansize);
                else
                {
                    // Limits the width to what lies right of roi.x; for example, width 640 with
                    // roi.x 600 sends 40 pixels, starting at the row's own offset.
                    int actualWidth = Math.min(width, getWidth() - roi.x);
                    for (int j = 0; j < height; j++)
                    {
                        // A row at y 120 with roi.y 100 and roi.height 50 is sent as row 20; rows
                        // outside the region are skipped.
                        if (y + j >= roi.y && y + j < roi.y + roi.height)
                            ic.setPixels(0, y + j - roi.y, actualWidth, 1, getColorModel(), data, offset + scansize * j, scansize);
                    }
                }
            }
        }
    }

    /**
     * Expands packed pixels (less than 8 bits per pixel) to one byte per pixel.
     */
    static byte[] unpackBits(int width, int height, int bpp, byte[] data, int offset, int scanSize) throws IOException
    {
        // Each row is read from its own stream starting at offset + i * scanSize, so padding bits
        // at the end of a row never flow into the next row.
        byte[] ret = new byte[width * height];
        int bits = 8 / bpp;
        for (int i = 0; i < height; i++)
        {
            ByteArrayInputStream bis = new ByteArrayInputStream(data, offset + i * scanSize, scanSize);
            BitInputStream bi = new BitInputStream(bis);
            for (int j = 0; j < width; j++)
            {
                // Shifting left by bits and subtracting the value spreads small values over the
                // byte; at 1 bit per pixel (bits 8), value 1 gives 256 - 1 = 255 and value 0 stays
                // 0.
                int pixel = (bi.read(bpp) & 0xff) << bits;
                ret[i * width + j] = ((byte) (pixel - (pixel >> bits)));
            }
        }
        return ret;
    }

    /**
     * Completes the production and informs all consumers with the given status.
     *
     * @param status image status (see ImageConsumer)
     */
    public void imageComplete(int status)
    {
        // loaded is set first, so setter calls made during completion or a replay no longer record
        // hints or properties.
        loaded = true;
        int i;
        // Whole-image scaling also runs when only a histogram is wanted, since both depend on the
        // complete pixelRows buffer.
        if ((scaled && optimizeScalingFor == OPTIMIZE_FOR_MULTIPLE_SCALING) || createHistogramm)
        {
            if (createHistogramm)
                computeHistogram();
            // The type of the first buffered row decides between the byte and int paths, so at
            // least one row must have been buffered.
            if (pixelRows.elementAt(0) instanceof byte[])
            {
                byte[][] b = new byte[pixelRows.size()][];
                for (i = 0; i < b.length; i++)
                {
                    b[i] = (byte[]) pixelRows.elementAt(i);
                }
                byte[][] bb;
                int[][] ii;
                switch (imodel.getPixelSize())
                {
                    // 1-bit rows are scaled to byte rows and sent with the gray palette, which
                    // also becomes omodel.
                    case 1:
                        bb = new byte[scaledHeight][scaledWidth];
                        byteScaler = new ByteRowScaler(b, width, bb);
                        byteScaler.scale();
                        omodel = getGrayscaleModel();
                        applyColorModel();
                        for (i = 0; i < bb.length; i++)
                        {
                            for (int j = 0, n = consumers.size(); j < n; j++)
                            {
                                ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                                ic.setPixels(0, i, scaledWidth, 1, omodel, bb[i], 0, scaledWidth);
                            }
                        }
                        break;
                    // 2- and 4-bit indexed rows are looked up in the palette and sent as default
                    // ARGB ints.
                    case 2:
                    case 4:
                        ii = new int[scaledHeight][scaledWidth];
                        indexedIntScaler = new IndexedByteToIntScaler(b, width, ii, (IndexColorModel) imodel);
                        indexedIntScaler.scale();
                        for (i = 0; i < ii.length; i++)
                        {
                            for (int j = 0, n = consumers.size(); j < n; j++)
                            {
                                ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                                ic.setPixels(0, i, scaledWidth, 1, ColorModel.getRGBdefault(), ii[i], 0, scaledWidth);
                            }
                        }
                        break;

                    case 8:
                        ii = new int[scaledHeight][scaledWidth];
                        indexedByteScaler = new IndexedByteScaler(b, (IndexColorModel) imodel, ii);
                        indexedByteScaler.scale();
                        applyColorModel();
                        for (i = 0; i < ii.length; i++)
                        {
                            for (int j = 0, n = consumers.size(); j < n; j++)
                            {
                                ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                                ic.setPixels(0, i, scaledWidth, 1, ColorModel.getRGBdefault(), ii[i], 0, scaledWidth);
                            }
                        }
                        break;

                    // For other pixel sizes no scaled rows are sent, but the completion below
                    // still runs.
                    default:
                        break;
                }
            } else
            {
                int[][] rows = new int[pixelRows.size()][];
                for (int j = 0; j < rows.length; j++)
                {
                    rows[j] = (int[]) pixelRows.elementAt(j);
                }
                int[][] ii = new int[scaledHeight][scaledWidth];
                intScaler = new IntRowScaler(rows, ii);
                intScaler.doScale();
                // The second pass scales the first pass's result into the same array, and it runs
                // only when enlarging the width or when forceRescale is set.
                if (forceRescale || scaledWidth > width)
                {
                    int[][] iii = ii;
                    intScaler = new IntRowScaler(iii, ii);
                    intScaler.doScale();
                }
                for (int j = 0; j < ii.length; j++)
                {
                    for (int n = 0, cn = consumers.size(); n < cn; n++)
                    {
                        ImageConsumer ic = (ImageConsumer) (consumers.elementAt(n));
                        ic.setPixels(0, j, scaledWidth, 1, getColorModel(), ii[j], 0, scaledWidth);
                    }
                }
            }
        } else if (scaled && optimizeScalingFor == OPTIMIZE_SCALING_MEMORY)
        {
            // Memory mode sends only full blocks, so the last partial block is padded: int rows
            // repeat the final row until the block is full (25 of 40 rows adds 15 copies), while
            // byte rows get one extra copy, which completes a block only when exactly one row was
            // missing.
            if (pixelRows.size() > 0)
            {
                Object o = pixelRows.elementAt(pixelRows.size() - 1);
                if (o instanceof int[])
                {
                    for (int k = pixelRows.size(); k < rowsPerBlock; k++)
                    {
                        addIntRow((int[]) o);
                    }
                } else
                {
                    addByteRow((byte[]) o);
                }
            }
        }
        // Event id -1 marks the end of loading for the listener.
        progressListener.actionPerformed(new ActionEvent(this, -1, strings[5]));
        for (int i1 = 0, nc = consumers.size(); i1 < nc; i1++)
            ((ImageConsumer) (consumers.elementAt(i1))).imageComplete(status);
        // Final statuses drop all consumers, so a later startProduction has to register its
        // consumer again; other statuses keep them registered.
        switch (status)
        {
            case ImageConsumer.STATICIMAGEDONE:
            case ImageConsumer.IMAGEERROR:
            case ImageConsumer.IMAGEABORTED:
                consumers.clear();
                break;

            default:
                break;
        }
    }

    private IndexColorModel getGrayscaleModel()
    {
        if (gmodel == null)
            gmodel = createGrayModel();
        return gmodel;
    }

    /**
     * Identity palette: index i maps to the gray value (i, i, i).
     */
    private IndexColorModel createGrayModel()
    {
        byte[] tab = new byte[256];
        for (int i = 0; i < tab.length; i++)
        {
            tab[i] = (byte) i;
        }
        return new IndexColorModel(8, 256, tab, tab, tab);
    }

    private void computeHistogram()
    {
        histogramm = new int[3][256];
        // Indexed images are stored as byte rows and are counted through the palette; other images
        // are stored as int rows and are counted through imodel's channel extractors.
        if (imodel instanceof IndexColorModel)
        {
            for (int i = 0; i < pixelRows.size(); i++)
            {
                byte[] b = (byte[]) pixelRows.elementAt(i);
                for (int j = 0; j < b.length; j++)
                {
                    int color = b[j];
                    int r = imodel.getRed(color);
                    int g = imodel.getGreen(color);
                    int bb = imodel.getBlue(color);
                    histogramm[0][r]++;
                    histogramm[1][g]++;
                    histogramm[2][bb]++;
                }
            }
        } else
        {
            for (int i = 0; i < pixelRows.size(); i++)
            {
                int[] pixels = (int[]) pixelRows.elementAt(i);
                for (int j = 0; j < pixels.length; j++)
                {
                    int color = pixels[j];
                    int r = imodel.getRed(color);
                    int g = imodel.getGreen(color);
                    int bb = imodel.getBlue(color);
                    histogramm[0][r]++;
                    histogramm[1][g]++;
                    histogramm[2][bb]++;
                }
            }
        }
        // For each channel, keeps the largest bin count in max and the smallest non-zero count in
        // min; bins {0, 5, 3} give max 5 and min 3.
        for (int i = 0; i < histogramm.length; i++)
        {
            for (int j = 0; j < histogramm[i].length; j++)
            {
                if (max[i] < histogramm[i][j])
                    max[i] = histogramm[i][j];
                if (histogramm[i][j] > 0 && min[i] > histogramm[i][j])
                    min[i] = histogramm[i][j];
            }

        }
    }

    /**
     * Tells the width of the underlying data
     *
     * @return width of image
     */
    public abstract int getWidth();

    /**
     * Tells the height of the underlying data
     *
     * @return height of image
     */
    public abstract int getHeight();

    /**
     * Loads image data
     */
    protected abstract void loadImage() throws IOException;

    public boolean isLoadInNewThread()
    {
        return loadInNewThread;
    }

    public void setLoadInNewThread(boolean b)
    {
        this.loadInNewThread = b;
    }

    public void startProduction(ImageConsumer ic)
    {
        Boolean b = (Boolean) properties.get(strings[2]);
        // This is read again on every call, so a property change takes effect on the next
        // production.
        useAlternate = b != null ? b.booleanValue() : false;
        // A loaded image that has been cached or scaled is replayed from memory instead of being
        // decoded again.
        if (loaded && isCacheDataOrScale())
        {
            replayToConsumer(ic);
            return;
        }
        addConsumer(ic);
        setHints(hints);
        // With a region of interest set, consumers are told the region's size, and setPixels then
        // crops to match.
        if (roi == null)
            setDimensions(getWidth(), getHeight());
        else
            setDimensions(roi.width, roi.height);
        if (loadInNewThread)
        {
            // The thread is expected to call runProduction; without threading, the whole decode
            // runs on the caller's thread.
            ProductionThread pt = new ProductionThread(this, strings[1]);
            pt.start();
        } else runProduction();
    }

    protected ColorModel createColorModel()
    {
        return ColorModel.getRGBdefault();
    }

    public ColorModel getColorModel()
    {
        // An override model, such as the gray palette, takes precedence; otherwise the source
        // model is created once through createColorModel, which subclasses can override.
        if (omodel != null)
            return omodel;
        if (imodel == null)
        {
            imodel = createColorModel();
        }
        return imodel;
    }

    final void runProduction()
    {
        try
        {
            // Any Throwable reports IMAGEERROR and clears the consumers; OutOfMemoryError is then
            // rethrown, while other errors carry on to the STATICIMAGEDONE call below.
            loadImageChecked();
        } catch (Throwable e)
        {
            System.err.println(e.getMessage());
            e.printStackTrace();

            imageComplete(ImageConsumer.IMAGEERROR);
            if (e instanceof OutOfMemoryError)
                throw ((OutOfMemoryError) e);
        }
        imageComplete(ImageConsumer.STATICIMAGEDONE);
    }

    void loadImageChecked()
            throws IOException
    {
        // The site check runs when count is a multiple of 13, before it is raised, so on the 13th,
        // 26th and later loads counted from the last reset.
        if (count % 13 == 0)
        {
            checkApplet();
        }
        cnt = count++;
        // Loads 1 to 99 skip the license check; at cnt 100 the license is checked, and only
        // success resets count to 1, so after a failure count stays at 101 and later loads check
        // again.
        if (cnt < 100)
        {
            loadImage();
            return;
        }
        checkLicense();
        loadImage();
        count = 1;
    }

    protected void checkLicense() throws IOException
    {
        // A missing or NONE license type fails at once; otherwise the current license's expiry
        // date is checked.
        LicenseType t = ReaderFactory.getLicenseType();
        if (t == null || t == LicenseType.NONE)
            throw licenseException;
        checkLicense(LicenseInfo.current);
    }

    protected void checkLicense(LicenseInfo info)
            throws IOException
    {
        // Requires LicenseInfo.current even though the dates are read from info.
        if (LicenseInfo.current == null)
            throw licenseException;
        try
        {
            // The expiry string is parsed in the German short date format; an unparseable value
            // counts as expired.
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY);
            Date d = df.parse(info.expires);
            if (d.before(new Date(System.currentTimeMillis())))
                throw licenseException;
        } catch (ParseException e)
        {
            throw licenseException;
        }
    }

    protected void checkApplet()
            throws IOException
    {
        LicenseType t = ReaderFactory.getLicenseType();
        if (t == null || t == LicenseType.NONE)
            throw appletException;
        checkApplet(LicenseInfo.current);
    }

    protected void checkApplet(LicenseInfo info)
            throws IOException
    {
        // A site equal to strings[8] skips the host comparison entirely.
        if (strings[8].equals(info.site))
            return;
        // Frames are searched for an applet only once per instance, and only when
        // shouldLookForApplet allows it.
        if (shouldLookForApplet() && lookForApplet && applet == null)
        {
            findApplet();
            lookForApplet = false;
        }
        // Without an applet the check passes; with one, it compares hosts only when the code base
        // host does not contain strings[6] and the protocol contains strings[7].
        if (applet != null)
        {
            URL url = applet.getCodeBase();
            if (url == null)
                return;
            String host = url.getHost();
            if (host == null || host.toLowerCase().indexOf(strings[6]) >= 0)
                return;
            String protocol = url.getProtocol();
            if (protocol == null || protocol.indexOf(strings[7]) < 0)
                return;
            // The host of the URL built from the licensed site has to match the code base host,
            // ignoring case; a malformed site URL fails too.
            String s = LicenseInfo.siteUrl(info.site);
            url = null;
            try
            {
                url = new URL(s);
            } catch (MalformedURLException e)
            {
                throw appletException;
            }
            String host2 = url.getHost();
            if (host2 == null || !host2.toLowerCase().equalsIgnoreCase(host))
            {
                throw appletException;
            }
        }
    }

    /**
     * Searches the frames of the application for an applet.
     */
    private void findApplet()
    {
        try
        {
            // Loads a class by name and calls a static no-argument method on it, which is expected
            // to return the open frames; any reflection failure leaves applet null.
            Class c = Class.forName(strings[9]);
            Method m = c.getMethod(strings[10]);
            Frame[] f = new Frame[0];
            f = (Frame[]) m.invoke(null);
            for (int i = 0; i < f.length; i++)
            {
                Component[] comps = f[i].getComponents();
                for (int j = 0; j < comps.length; j++)
                {
                    Component c2 = comps[j];
                    if (c2 instanceof Applet)
                    {
                        applet = ((Applet) c2);
                        // The break only leaves the component loop, so an applet in a later frame
                        // replaces one found earlier.
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e)
        {
        }
    }

    private static final boolean shouldLookForApplet()
    {
        // Reads a system property by name; a value starting with strings[3] turns the applet
        // search off.
        String value = System.getProperty(strings[4]);
        if (value.startsWith(strings[3]))
            return false;
        return true;
    }

    public void setPixels(int x, int y, int width, int height, ColorModel colorModel, int data[], int offset, int scansize)
    {
        // Copies width ints of each row into a new scanline, and in memory mode this can complete
        // a block.
        if (isCacheDataOrScale() && !loaded)
        {
            for (int i = 0; i < height; i++)
            {
                int[] scanline = new int[width];
                System.arraycopy(data, offset + i * scansize, scanline, 0, width);
                addIntRow(scanline);
            }
        }
        // Progress is computed the same way as in the byte variant.
        int p = (int) (y / (this.height / 100.0D));
        if (p != progress)
        {
            progressListener.actionPerformed(new ActionEvent(this, p, strings[0]));
            progress = p;
        }
        if (!scaled)
        {
            for (int x1 = 0; x1 < consumers.size(); x1++)
            {
                ImageConsumer ic = (ImageConsumer) (consumers.elementAt(x1));
                if (roi == null)
                {
                    try
                    {
                        // An index error from one consumer is printed and skipped, so the
                        // remaining consumers still get the rows.
                        ic.setPixels(x, y, width, height, colorModel, data, offset, scansize);
                    } catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    int actualWidth = Math.min(width, getWidth() - roi.x);
                    for (int ix = 0; ix < height; ix++)
                    {
                        if ((y + ix >= roi.y) && (y + ix < roi.y + roi.height))
                            ic.setPixels(x, y + ix - roi.y, actualWidth, 1, colorModel, data, offset + scansize * ix, scansize);
                    }
                }
            }
        }
    }

    private void addByteRow(byte[] data)
    {
        pixelRows.add(data);
        // In memory mode, each added row may complete a block and trigger scaling.
        if (optimizeScalingFor == OPTIMIZE_SCALING_MEMORY && !createHistogramm)
        {
            processByteRows();
        }
    }

    /**
     * Scales a complete block of buffered byte rows and sends the result to the consumers.
     */
    private void processByteRows()
    {
        // Nothing happens until exactly rowsPerBlock rows are buffered; the block is then scaled,
        // sent and cleared.
        if (pixelRows.size() == rowsPerBlock)
        {
            byte[][] b = new byte[rowsPerBlock][];
            for (int i = 0; i < b.length; i++)
            {
                b[i] = (byte[]) pixelRows.elementAt(i);
            }
            int n = 0;
            if (indexedByteScaler != null)
            {
                indexedByteScaler.setRows(b);
                int[][] res = indexedByteScaler.scale();
                n = res.length;
                // The model is announced before the first scaled block so consumers have it before
                // any pixels arrive.
                applyColorModel();

                for (int i = 0; i < res.length; i++)
                {
                    for (int j = 0; j < consumers.size(); j++)
                    {
                        ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                        // Rows beyond scaledHeight, which can come from padding in the last block,
                        // are dropped.
                        if (rowsDone + i < scaledHeight)
                            ic.setPixels(0, rowsDone + i, scaledWidth, 1, ColorModel.getRGBdefault(), res[i], 0, scaledWidth);
                    }
                }
            } else if (indexedIntScaler != null)
            {
                indexedIntScaler.setRows(b);
                int[][] res = indexedIntScaler.scale();
                applyColorModel();
                n = res.length;
                for (int i = 0; i < res.length; i++)
                {
                    for (int j = 0; j < consumers.size(); j++)
                    {
                        ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                        if (rowsDone + i < scaledHeight)
                            ic.setPixels(0, rowsDone + i, scaledWidth, 1, ColorModel.getRGBdefault(), res[i], 0, scaledWidth);
                    }
                }

            } else if (byteScaler != null)
            {
                byteScaler.setRows(b);
                byte[][] res = byteScaler.scale();
                n = res.length;
                omodel = getGrayscaleModel();
                applyColorModel();

                for (int i = 0; i < res.length; i++)
                {
                    for (int j = 0; j < consumers.size(); j++)
                    {
                        ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                        if (rowsDone + i < scaledHeight)
                            ic.setPixels(0, rowsDone + i, scaledWidth, 1, omodel, res[i], 0, scaledWidth);
                    }
                }
            }
            // rowsDone moves forward by the number of scaled rows produced, and the buffer is
            // cleared even when no scaler existed, in which case n is 0.
            rowsDone += n;
            pixelRows.clear();
        }
    }

    private void applyColorModel()
    {
        // During a replay, consumers have already been given imodel, so no model is announced
        // here.
        if (!started)
        {
            if (firstPass)
            {
                firstPass = false;
                setColorModel(getColorModel());
            }
        }
    }

    private void addIntRow(int[] data)
    {
        pixelRows.add(data);
        // Same block trigger as addByteRow, for int rows.
        if (optimizeScalingFor == OPTIMIZE_SCALING_MEMORY && !createHistogramm)
            processIntRows();
    }

    /**
     * Scales a complete block of buffered int rows and sends the result to the consumers.
     */
    private void processIntRows()
    {
        if (pixelRows.size() == rowsPerBlock)
        {
            int[][] ii = new int[rowsPerBlock][];
            for (int i = 0; i < ii.length; i++)
            {
                ii[i] = (int[]) pixelRows.elementAt(i);
            }
            intScaler.setRows(ii);
            // The rows returned by the scaler become the output for this block; their count
            // advances rowsDone.
            ii = intScaler.doScale();
            applyColorModel();

            for (int i = 0; i < ii.length; i++)
            {
                for (int j = 0; j < consumers.size(); j++)
                {
                    ImageConsumer ic = (ImageConsumer) (consumers.elementAt(j));
                    if (rowsDone + i < scaledHeight)
                        ic.setPixels(0, rowsDone + i, scaledWidth, 1, ColorModel.getRGBdefault(), ii[i], 0, scaledWidth);
                }
            }
            rowsDone += ii.length;
            pixelRows.clear();
        }
    }

    protected byte[] extractChannel(int[] src, byte[] data, int rowExact)
    {
        if (data == null)
            data = new byte[src.length];
        // The position times 8 is the bit shift; index 2 reads bits 16 to 23 of each int.
        int index = getChannelPosition(channelToRead);
        int pos = index * 8;
        for (int i = 0; i < src.length; i++)
        {
            data[i + rowExact] = ((byte) ((src[i + rowExact] >> pos) & 0xff));
        }
        return data;
    }

    protected int getChannelPosition(long channelType)
    {
        int index;
        // Single flags below 1 << 22 map through the table to a byte index from 0 (lowest) to 3
        // (highest); unknown values and the default -1 map to 0.
        if (channelType < 1 << 22)
        {
            switch ((int) channelType)
            {
                case 1:
                    index = 2;
                    break;
                case 2:
                    index = 1;
                    break;
                case 4:
                    index = 0;
                    break;
                case 8:
                    index = 3;
                    break;
                case 16:
                    index = 2;
                    break;
                case 32:
                    index = 1;
                    break;
                case 64:
                    index = 0;
                    break;
                case 128:
                    index = 2;
                    break;
                case 256:
                    index = 1;
                    break;
                case 512:
                    index = 0;
                    break;
                case 1024:
                    index = 2;
                    break;
                case 2048:
                    index = 0;
                    break;
                case 4096:
                    index = 1;
                    break;
                case 8192:
                    index = 2;
                    break;
                case 16384:
                    index = 1;
                    break;
                case 32768:
                    index = 0;
                    break;
                case 1048576:
                    index = 3;
                    break;
                default:
                    index = 0;
                    break;
            }
        } else if (channelType >= 1 << 22)
        {
            // Larger values give the bit length of channelType / (1 << 22); for example, 1 << 23
            // gives c 2, and the loop then counts 2.
            int c = (int) (channelType / (1 << 22));
            index = 0;
            while (c != 0)
            {
                c >>= 1;
                index++;
            }
        } else
        {
            index = 0;
        }
        return index;
    }

    protected int[] extractChannel(int[] src, int rowExact)
    {
        // Only values up to 3 are extracted, so most channel flags pass the pixels through
        // unchanged.
        if (channelToRead > 3)
            return src;
        int index = getChannelPosition(channelToRead);
        int pos = index * 8;
        for (int i = 0; i < src.length; i++)
        {
            int a = src[i + rowExact];
            a = (a >> pos) & 0xff;
            // Spreads the chosen byte into opaque gray, in place; pixel 0x00123456 with index 2
            // becomes 0xFF121212.
            src[i + rowExact] = 0xff000000 | (a << 16) + (a << 8) + a;
        }
        return src;
    }

    public long getChannelToRead()
    {
        return channelToRead;
    }

    public void setChannelToRead(long channelToRead)
    {
        this.channelToRead = channelToRead;
    }

    public void setROI(Rectangle b)
    {
        // The rectangle is stored as given; startProduction later uses its width and height as the
        // announced size.
        roi = b;
    }

    /**
     * Returns scale for width
     *
     * @return 1 if no scale is set
     */
    public float getScaleX()
    {
        // After setScale(int), this returns the target side length, and after setScale(Dimension)
        // the target width, rather than a factor.
        if (scaled)
        {
            if (scaleFixed)
                return scaleX;
            else if (scaleUniform)
                return scale;
            else
                return scaledWidth;
        }
        return 1;
    }

    public void setScale(Dimension scaleToDimension)
    {
        // null switches scaling off; a size sets the absolute output dimensions and clears
        // scaleFixed, so setDimensions does not overwrite them.
        if (scaleToDimension == null)
        {
            scaled = false;
            scaleFixed = false;
            scaledWidth = 0;
            scaledHeight = 0;
            return;
        }
        scaledWidth = scaleToDimension.width;
        scaledHeight = scaleToDimension.height;
        scaled = true;
        scaleFixed = false;
    }

    public void setScale(int percent)
    {
        // Before loading, setDimensions converts the value once the real size is known; after
        // loading, it is converted right away.
        scale = percent;
        scaleUniform = true;
        if (loaded)
            computeScale();
        scaled = true;
    }

    /**
     * Computes the scaled dimension so that the longer side gets the scale value.
     */
    protected void computeScale()
    {
        int w, h;
        // The longer side gets scale, and the other side is scaled in proportion and truncated; a
        // square image uses the height branch.
        if (width > height)
        {
            w = scale;
            h = (int) (scale * ((float) height) / width);
        } else
        {
            h = scale;
            w = (int) (scale * ((float) width) / height);
        }
        // Stores the result as an absolute size, so later setDimensions calls do not compute it
        // again.
        setScale(new Dimension(w, h));
        scaleUniform = false;
        scaleFixed = false;
    }

    /**
     * Set the scale for width.
     * If <code>aScale > 0</code> the image will be scaled,
     * otherwise scaling is switched off if the scale for height is not between 0 and 1.
     *
     * @param aScale scale for width
     */
    public void setScaleX(float aScale)
    {
        scaleX = aScale;
        // After loading, only scaledWidth changes at once; before loading, scaleFixed defers the
        // multiplication to setDimensions.
        if (aScale > 0)
        {
            scaled = true;
            if (loaded)
            {
                scaledWidth = (int) (width * aScale);
            } else
            {
                scaleFixed = true;
            }
        } else if (scaleY < 0 || scaleY > 1)
        {
            scaled = false;
            scaleFixed = false;
        }
    }

    /**
     * Set the scale for width and height.
     *
     * @param aScale scale for width and height
     */
    public void setScale(float aScale)
    {
        // X is applied first, so a non-positive value checks the old scaleY before setScaleY
        // checks the new scaleX.
        setScaleX(aScale);
        setScaleY(aScale);
    }

    /**
     * Return scale for height
     *
     * @return 1 if no scale is set
     */
    public float getScaleY()
    {
        if (scaled)
        {
            if (scaleFixed)
                return scaleY;
            else if (scaleUniform)
                return scale;
            else
                return scaledHeight;
        }
        return 1;
    }

    /**
     * Set the scale for height.
     * If <code>aScale > 0</code> the image will be scaled,
     * otherwise scaling is switched off if the scale for width is not between 0 and 1.
     *
     * @param aScale scale for height
     */
    public void setScaleY(float aScale)
    {
        scaleY = aScale;
        // Same behaviour as setScaleX, applied to the height.
        if (aScale > 0)
        {
            scaled = true;
            if (loaded)
            {
                scaledHeight = (int) (height * aScale);
            } else
            {
                scaleFixed = true;
            }
        } else if (scaleX < 0 || scaleX > 1)
        {
            scaled = false;
            scaleFixed = false;
        }
    }
}
