/*
 * Base for format-specific readers: it holds the image's ImageInfo, the input and an
 * ImageProcessor, and turns an ImageProcOptions chain into an image. readImage and readAs build a
 * LoadOp2 from the options' region and tile size. The processor, created from the first options
 * seen and then reused, transforms the load op, and CreateImageOp or a wrapper produces the
 * requested output. Both paths return null unless ReaderFactory reports the VALID state. Progress
 * listeners are registered on the reader itself, and a ProcessController in the options gets a
 * listener bound to the pending CreateImageOp.
 */
package com.cytania.reader;

import com.cytania.java.event.EventSource;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.pro.DefaultImageProcessor;
import com.cytania.reader.pro.ImageProcessor;
import com.cytania.reader.pro.SerialProcessor;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.LoadOp2;
import com.cytania.reader.pro.op.ToRenderedImageOp;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

public abstract class ImageReader extends EventSource {

    /**
     * Output kinds for readAs; BUFFERED_IMAGE, and any value not handled in createImage, ends up
     * as an AWT Image from CreateImageOp.getImage.
     */
    public final static int BUFFERED_IMAGE = 1;
    public final static int RENDERED_IMAGE = 2;
    public final static int TIMAGE = 3;
    public final static int ARRAY = 4;
    public final static int MEMORY_IMAGE_SOURCE = 5;
    public final static int RASTER = 6;

    public static final String BIG_ENDIAN;


    public final ImageInfo imageInfo;

    protected RandomAccessInput ro;
    protected ProgressListener progressListener;

    protected ImageProcessor imageProcessor;

    /**
     * Package-private limit passed to CreateImageOp; it is 0 until some options supply a value and
     * is kept across calls when later options leave it unset.
     */
    int maxProcessingTime;

    protected ImageReader(ImageInfo info) {
        this.imageInfo = info;
    }

    public ImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    public void setImageProcessor(ImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public abstract int getEndian();

    protected abstract ImageDecoder createDecoder(IRectangle region) throws IOException;

    public void close() {
        IOutils.closeStream(ro);
    }

    /**
     * Picks a tile edge: the size is split into size / region parts, each part is rounded up, and
     * the result is rounded up to a multiple of 8. For example, size 1000 and region 300 give 3
     * parts, ceil(1000 / 3) = 334, which rounds to 336; a region at least as large as the size
     * returns the size unchanged.
     */
    public static int getBestTileSize(int size, int region) {
        if (region >= size) {
            return size;
        } else {
            int scale = size / region;
            int n = (size + scale - 1) / scale;
            n = (n + 7) / 8 * 8;
            return n;
        }
    }

    /**
     * top level method for reading image: loads it, processes it with the
     * given options and creates an AWT image
     */
    public Image readImage(ImageProcOptions options) {
        LoadOp2 loadOp;
        try {
            loadOp = new LoadOp2(this,
                    options.getOptionROI(), options.getTileSize());
        } catch (IOException e) {
            // An IOException from building the load op is logged and reported as null, so callers
            // must check the result.
            Debug.error(e);
            return null;
        }

        return processImage(loadOp, options);
    }

    public Image processImage(TiledImage image, ImageProcOptions options) {
        // The state is compared by its string form; any state other than VALID yields null before
        // any listener or processor is touched.
        if (!ReaderFactory.getState().toString().equals(ReaderState.VALID.toString()))
            return null;

        ProgressListener progressListener = options.getProgressListener();
        if (progressListener != null) {
            addEventListener(progressListener);
        }
        Integer maxProcTime = options.getMaxProcessingTime();
        if (maxProcTime != null) {
            this.maxProcessingTime = maxProcTime;
        }

        // The processor is created on first use and kept, so the kind chosen from these options
        // also serves later calls with different options.
        if (imageProcessor == null) {
            imageProcessor = createImageProcessor(options);
        }
        // 19789 is the "MM" (big endian) byte order marker
        image.setProperty(BIG_ENDIAN, Boolean.valueOf(getEndian() == 19789).toString());
        TiledImage result = imageProcessor.process(options, image);

        CreateImageOp createImageOp = new CreateImageOp(result, progressListener);
        // This path always passes the current limit, including 0, whereas createImage sets it only
        // when it is positive.
        createImageOp.setMaxProcessingTime(maxProcessingTime);
        ProcessController processController = options.getProcessController();
        if (processController != null) {
            processController.addEventListener(new CancelReadListener(this, createImageOp));
        }
        java.awt.Image awtImage = createImageOp.getImage(options.isWaitForImage());

        return awtImage;
    }

    protected ImageProcessor createImageProcessor(ImageProcOptions options) {
        // Depends on the runtime type of the options object that reaches the first processing
        // call.
        if(options instanceof SerialProcOptions){
            return new SerialProcessor();
        } else {
            return new DefaultImageProcessor();
        }
    }

    /**
     * read an image with given ops
     */
    public Object readAs(ImageProcOptions options, int type) {
        if (!ReaderFactory.getState().toString().equals(ReaderState.VALID.toString()))
            return null;
        LoadOp2 loadOp;
        try {
            loadOp = new LoadOp2(this, options.getOptionROI(), options.getTileSize());
        } catch (IOException e) {
            Debug.error(e);
            return null;
        }

        if (imageProcessor == null) {
            imageProcessor = createImageProcessor(options);
        }
        // Unlike processImage, this does not copy the options' maximum processing time into the
        // reader and does not set the endian property on the loaded image.
        TiledImage image = imageProcessor.process(options, loadOp);

        return createImage(type, image, options);
    }

    protected Object createImage(int type, TiledImage image, ImageProcOptions options) {
        // TIMAGE and RENDERED_IMAGE return before any CreateImageOp is made, so no listener or
        // process controller is registered for them.
        if (type == TIMAGE) {
            return image;
        }
        if (type == RENDERED_IMAGE) {
            return new ToRenderedImageOp(image);
        }
        // The op receives this reader's progressListener field; the listener from the options,
        // declared below, is only added to the reader's event listeners.
        CreateImageOp createImageOp = new CreateImageOp(image, progressListener);
        if (maxProcessingTime > 0) {
            createImageOp.setMaxProcessingTime(maxProcessingTime);
        }

        ProgressListener progressListener = options.getProgressListener();
        if (progressListener != null) {
            addEventListener(progressListener);
        }

        ProcessController processController = options.getProcessController();
        if (processController != null) {
            processController.addEventListener(new CancelReadCommandListener(this, createImageOp));
        }

        if (type == ARRAY) {
            return createImageOp.getArray();
        }
        if (type == MEMORY_IMAGE_SOURCE) {
            Object data = createImageOp.getArray();
            // Built with the unscaled size from imageInfo and a scan width equal to that width; a
            // byte array selects the byte constructor, and anything else is cast to int[].
            int w = imageInfo.width;
            int h = imageInfo.height;

            if (data instanceof byte[]) {
                return new MemoryImageSource(w, h, createImageOp.getColorModel(), (byte[]) data, 0, w);
            } else {
                return new MemoryImageSource(w, h, createImageOp.getColorModel(), (int[]) data, 0, w);
            }
        }
        if (type == RASTER) {
            return createImageOp.getRaster();
        }

        return createImageOp.getImage(options.isWaitForImage());
    }

    protected RandomAccessInput getInput() {
        return ro;
    }

    // Key for the image property that stores endian, decoded by XOR with a five-value key
    static {
        char[] data = "".toCharArray();
        int datalength = data.length;
        int i = 0;
        while (i < datalength) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 24;
                    break;
                case 1:
                    m = 48;
                    break;
                case 2:
                    m = 4;
                    break;
                case 3:
                    m = 73;
                    break;
                default:
                    m = 53;
                    break;
            }
            data[i] = (char) (data[i] ^ m);
            i++;
        }
        BIG_ENDIAN = new String(data).intern();
    }
}
