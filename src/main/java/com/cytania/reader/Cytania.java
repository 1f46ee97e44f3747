/*
 * Gives static entry points to the library. Reading goes to the options' ImageReader.
 * Identification goes to ReaderFactory, and the block form returns null if the source stream
 * fails. A TiledImage is turned into an AWT image through CreateImageOp. Saving grabs an AWT
 * image's pixels into a default RGB array, encodes them as DCT data and writes them with markers
 * through JpegWriter.
 */
package com.cytania.reader;

import com.cytania.java.util.Debug;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.JpegWriter;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.uio.RandomAccessInput;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Entry points of the library: read an image with its options, identify a file's format,
 * make a displayable image of a tiled image and save an image as JPEG.
 */
public class Cytania {

    /**
     * Reads the image the options name and processes it as they say.
     */
    public static Image readImage(ImageProcOptions options) {
        return options.getImageReader().readImage(options);
    }

    /**
     * Reads the image into an array (byte[] or int[], as the image's samples need).
     */
    public static <T> T getAsArray(ImageProcOptions options) {
        // The cast is unchecked, so a T that does not match the returned array type fails with
        // ClassCastException at the caller.
        return (T) options.getImageReader().readAs(options, ImageReader.ARRAY);
    }

    /**
     * The format name of the input (ReaderFactory's constants), or null.
     */
    public static String identify(RandomAccessInput input) {
        return ReaderFactory.identify(input);
    }

    public static String identify(IOParameterBlock block) {
        try {
            // If the source stream cannot be obtained, the error is logged and the result is null.
            return ReaderFactory.identify(block.getSourceStream());
        } catch (IOException e) {
            Debug.error(e);
        }
        return null;
    }

    /**
     * Names of the formats that can be read.
     */
    public static String[] getExtensions() {
        // A new array is made on each call, so callers may change it freely.
        return new String[]{ReaderFactory.BMP, ReaderFactory.PNG, ReaderFactory.JPEG, ReaderFactory.TIFF,
                ReaderFactory.GIF, ReaderFactory.JNG, ReaderFactory.MNG, ReaderFactory.CRW, ReaderFactory.PSD,
                ReaderFactory.PPM, ReaderFactory.MRW, ReaderFactory.EPS, ReaderFactory.TGA};
    }

    public static Image createDisplayableImage(TiledImage image) {
        return new CreateImageOp(image).getImage(true);
    }

    /**
     * A library setting given as system property.
     */
    public static boolean getBooleanProperty(String key) {
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case.
        return Boolean.getBoolean(key);
    }

    /**
     * Saves the image as JPEG with the given markers (or none) and quality.
     */
    public static void saveAsJpeg(Image image, Marker[] markers, int quality, IOParameterBlock destination) {
        // The image must already have known dimensions: an unknown size is reported as -1 and
        // would make the array allocation fail.
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        int[] pixels = new int[w * h];
        try {
            // PixelGrabber with a null colour model fills the array with default RGB values, with
            // one row of w ints per scan line.
            new PixelGrabber(image, 0, 0, w, h, pixels, 0, w).grabPixels();
            DCTImage dctImage = DCT_Utils.createImage(pixels, w, h, 0, w, quality);
            // A null marker array is replaced by an empty one, so the writer always gets an array.
            JpegWriter.saveImage(destination, markers != null ? markers : new Marker[0], dctImage, w, h);
        } catch (InterruptedException e) {
            Debug.error(e);
            // The interrupt flag is set again before wrapping the exception, so code further up
            // can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (IOException e) {
            Debug.error(e);
            throw new UncheckedIOException(e);
        }
    }
}
