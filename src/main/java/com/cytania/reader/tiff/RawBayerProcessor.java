/*
 * Feeds uncompressed CFA samples of a raw image to image consumers. A GenericLoader decodes the
 * whole image. startProduction then sends the region of interest row by row to every registered
 * consumer and signals completion, after which all consumers are dropped.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.util.Vector;

/**
 * Produces the uncompressed colour filter array (CFA) samples of a raw image. With process
 * type 0 the samples go out as gray pixels; otherwise as raw sample values (one int per
 * pixel) for a Bayer filter to interpolate.
 */
class RawBayerProcessor implements ImageProducer {
    final GenericLoader source;
    final Rectangle roi;
    final String model;
    /**
     * Defaults to 0, gray output, unless setProcessType is called before production.
     */
    int processType;
    final Vector consumers = new Vector();

    RawBayerProcessor(RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, Rectangle roi, String model) {
        source = new GenericLoader(null, in, ifd, byteOrder, null);
        this.roi = roi;
        this.model = model;
    }

    void setProcessType(int type) {
        processType = type;
    }

    public void addConsumer(ImageConsumer ic) {
        // A consumer that is already registered is not added twice, so it gets each row only once.
        if (!consumers.contains(ic)) {
            consumers.addElement(ic);
        }
    }

    public boolean isConsumer(ImageConsumer ic) {
        return consumers.contains(ic);
    }

    public void removeConsumer(ImageConsumer ic) {
        consumers.removeElement(ic);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        // A resend reruns the full decode and sends to every registered consumer.
        startProduction(ic);
    }

    public void startProduction(ImageConsumer ic) {
        addConsumer(ic);
        // The region of interest is used as given, without clipping to the image size.
        Rectangle r = roi != null ? roi : new Rectangle(0, 0, source.width, source.height);
        int status = ImageConsumer.STATICIMAGEDONE;
        for (int i = 0; i < consumers.size(); i++) {
            ImageConsumer c = (ImageConsumer) consumers.elementAt(i);
            c.setDimensions(r.width, r.height);
            c.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEFRAME);
        }
        try {
            // Only the first plane, image[0], is read.
            byte[][] image = source.decodeImage();
            int rowBytes = source.rowBytes(source.width);
            // Samples wider than 8 bits are shifted down for gray output. With 12-bit samples the
            // shift is 4, so 4095 becomes 255, and multiplying by 0x10101 copies it into red,
            // green and blue: 0xFFFFFFFF.
            int shift = Math.max(0, source.bitsPerSample - 8);
            int[] row = new int[r.width];
            for (int y = 0; y < r.height; y++) {
                for (int x = 0; x < r.width; x++) {
                    int v = source.sample(image[0], (r.y + y) * rowBytes, r.x + x);
                    // One row array is reused for every line, so consumers must copy the pixels
                    // during setPixels.
                    row[x] = processType == 0 ? 0xff000000 | (v >> shift) * 0x10101 : v;
                }
                for (int i = 0; i < consumers.size(); i++) {
                    ((ImageConsumer) consumers.elementAt(i)).setPixels(0, y, r.width, 1, ColorModel.getRGBdefault(), row, 0, r.width);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Consumers still get imageComplete, but with an error status.
            status = ImageConsumer.IMAGEERROR;
        }
        for (int i = 0; i < consumers.size(); i++) {
            ((ImageConsumer) consumers.elementAt(i)).imageComplete(status);
        }
        // Production is one-shot: consumers must register again for another pass.
        consumers.removeAllElements();
    }
}
