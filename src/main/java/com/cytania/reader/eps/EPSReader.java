/*
 * Adapts an EpsFile to the AbstractImageReader interface. Every constructor ends up in the
 * RandomAccessInput one, which parses the whole file at once and makes one region-of-interest slot
 * for each image found. Sizes and colour data come from each image's ImageInfo. Pixels come from
 * Cytania.readImage for the file and index, cropped to any ROI set beforehand with setROI.
 * Thumbnails are delegated to the EpsFile's preview readers.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.Cytania;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFileWrapper;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

/**
 * Reader of EPS files for the readers made by ReaderFactory: the images and previews of an EpsFile.
 */
public class EPSReader extends AbstractImageReader {
    final EpsFile file;
    /**
     * One ROI per image index, where null means the whole image; an index outside the image count
     * throws ArrayIndexOutOfBoundsException.
     */
    Rectangle[] rois;
    public static int controlFlag;
    public static boolean flowFlag;
    public static boolean altFlow;

    public EPSReader(File file, boolean rowCache) throws IOException {
        this(new UIOStreamBuilder(file).create());
    }

    public EPSReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public EPSReader(RandomAccessInput in) throws IOException {
        // ro is set before the EpsFile is built from the same input.
        ro = in;
        file = new EpsFile(new IOParameterBlock().setSource(in));
        rois = new Rectangle[file.getImageCount()];
    }

    /**
     * True for a DOS binary EPS header or a PostScript header comment (PS_ADOBE; an empty key matches nothing).
     */
    public static boolean canRead(byte[] header) {
        if (EpsFile.hasBinaryHeader(header)) {
            return true;
        }
        // The header start is turned into a String with the platform default charset and compared
        // as text.
        String prefix = EPSConstants.PS_ADOBE.toString();
        return prefix.length() > 0 && header.length >= prefix.length()
                && new String(header, 0, prefix.length()).equals(prefix);
    }

    public boolean hasThumbnail() {
        return file.getThumbnailCount() > 0;
    }

    /**
     * The first preview image, or null if there is none or it cannot be read.
     */
    public Image getThumbnail() {
        try {
            if (!hasThumbnail()) {
                return null;
            }
            ImageReader reader = file.getThumbnailReader(0);
            // Readers that can give an ImageProducer are turned straight into an Image; any other
            // reader goes through the readImage pipeline.
            if (reader instanceof AbstractImageReader) {
                ImageProducer producer = ((AbstractImageReader) reader).getProducer(0);
                return producer == null ? null : Toolkit.getDefaultToolkit().createImage(producer);
            }
            return Cytania.readImage(new ImageProcOptions(new ImageFileWrapper(reader)));
        } catch (IOException e) {
            return null;
        }
    }

    private ImageInfo info(int index) {
        return file.getImageInfo(index);
    }

    public int getImageCount() {
        return file.getImageCount();
    }

    public int getWidth(int index) {
        return info(index).width;
    }

    public int getHeight(int index) {
        return info(index).height;
    }

    public void setROI(int index, Rectangle roi) {
        rois[index] = roi;
    }

    public Rectangle getROI(int index) {
        return rois[index];
    }

    /**
     * Channel count, available channels and original channels all report samplesPerPixel, because
     * no channel subset is kept.
     */
    public int getChannelCount(int index) {
        return info(index).colorInfo.samplesPerPixel;
    }

    public int getAvailableChannels(int index) {
        return info(index).colorInfo.samplesPerPixel;
    }

    public int getOriginalChannels(int index) {
        return info(index).colorInfo.samplesPerPixel;
    }

    public int getPixelSize(int index) {
        return info(index).colorInfo.getBitsPerPixel();
    }

    public ColorInfo getColorInfo(int index) {
        return info(index).colorInfo;
    }

    /**
     * The image is read through the pipeline (ImageDataReader); null if it cannot be read.
     */
    public ImageProducer getProducer(int index) {
        ImageProcOptions options = new ImageProcOptions(file).setIndex(index);
        // The AWT rectangle is copied into an IRectangle only when a ROI was set for this index.
        Rectangle roi = rois[index];
        if (roi != null) {
            options.setRoi(new IRectangle(roi.x, roi.y, roi.width, roi.height));
        }
        Image image = Cytania.readImage(options);
        return image == null ? null : image.getSource();
    }

    /**
     * The channel argument is ignored, so all channels are always produced.
     */
    public ImageProducer getProducer(int index, int channel) {
        return getProducer(index);
    }
}
