/*
 * Reads a single PNG image through a Chunks index built over a random-access input. Size, channel,
 * bit-depth, color and XMP questions are answered from the parsed chunks. Pixel decoding goes
 * through the inherited readAs pipeline, which gets a PngDecoder from createDecoder. Every public
 * constructor funnels into the protected one, which passes image info 0 to the superclass and
 * keeps the chunk index's input so close() can release it. A region of interest set with setROI is
 * copied into the options that getProducer hands to readAs.
 */
package com.cytania.reader.png;

import com.cytania.java.event.VEvent;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reader for PNG images.
 */
public class PngReader extends AbstractImageReader {

    public static final String XMP_KEYWORD = "".intern();

    public final Chunks chunks;

    /**
     * Shared end point of all constructors; ro is taken from the chunk index, so close() releases
     * the same input the chunks read from.
     */
    protected PngReader(Chunks chunks) {
        super(chunks.getImageInfo(0));
        this.chunks = chunks;
        this.ro = chunks.getInput();
    }

    public PngReader(File file, boolean updateable) throws IOException {
        this(file);
    }

    public PngReader(File file) throws IOException {
        this(new UIOStreamBuilder(file).create());
    }

    public PngReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public PngReader(RandomAccessInput in) throws IOException {
        // Offset 8 skips the eight-byte PNG signature, so chunk parsing starts at the first chunk.
        this(in, 8);
    }

    /**
     * Reads the image whose first chunk (after the signature) starts at start.
     */
    public PngReader(RandomAccessInput in, long start) throws IOException {
        this(new Chunks(in, start));
    }

    public static boolean canRead(byte[] header) {
        return PngUtils.isPNG(header);
    }

    /**
     * Set by setROI and read only when getOptions builds options; null means the whole image.
     */
    Rectangle roi;

    IRectangle bounds;
    int sampleSize = 1;

    /**
     * Skips the first b.x samples of srcData and copies the next b.width samples.
     */
    static byte[] copyBits(int bitDepth, byte[] srcData, IRectangle b) {
        // Samples are bitDepth bits each and packed without gaps, so the result needs
        // ceil(width*bitDepth/8) bytes; e.g. bitDepth 2, b.x 3, b.width 5 skips 6 bits, copies 10
        // and allocates (10+7)/8 = 2 bytes.
        byte[] destData = new byte[(b.width * bitDepth + 7) / 8];
        BitInputStream bIn = new BitInputStream(new ByteArrayInputStream(srcData));
        BitOutputStream bOut = new BitOutputStream(new ByteArrayOutputStream2(destData));
        bIn.setBitsToRead(bitDepth);
        bOut.setBitsToWrite(bitDepth);
        try {
            // Reading and discarding b.x samples moves the bit position to the first sample of the
            // region.
            for (int i = 0; i < b.x; i++) {
                bIn.read(bitDepth);
            }
            for (int i = 0; i < b.width; i++) {
                bOut.write(bIn.read(bitDepth), bitDepth);
            }
            bOut.flush();
        } catch (IOException e) {
            // On a read or write failure the error is only logged and the array is returned with
            // whatever was written so far.
            Debug.print(e);
        }
        return destData;
    }

    void fireEvent(VEvent ev) {
        post(ev);
    }

    public int getWidth() {
        // Width comes from the chunk found at index 0 under this name, cast to IHDRchunk; -1 means
        // no such chunk is present, and getHeight follows the same rule.
        IHDRchunk ihdr = (IHDRchunk) chunks.get("", 0);
        if (ihdr == null) {
            return -1;
        } else {
            return ihdr.width;
        }
    }

    public int getHeight() {
        IHDRchunk ihdr = (IHDRchunk) chunks.get("", 0);
        if (ihdr == null) {
            return -1;
        } else {
            return ihdr.height;
        }
    }

    public String getXMP() throws IOException {
        // A chunk cast to tXMPchunk is used first; otherwise each chunk counted under the second
        // name is cast to iTXtchunk, and the first whose keyword equals XMP_KEYWORD supplies the
        // text.
        tXMPchunk xmp = (tXMPchunk) chunks.get("", 0);
        if (xmp != null) {
            return xmp.getXMP();
        } else {
            int num = chunks.getCount("");
            for (int i = 0; i < num; i++) {
                iTXtchunk c = (iTXtchunk) chunks.get("", i);
                String keyword = c.keyword;
                if (XMP_KEYWORD.equals(keyword)) {
                    return c.text;
                }
            }
            // With no matching chunk the result is an empty string rather than null.
            return "";
        }
    }

    public int getImageCount() {
        // Only one image, so the index arguments of the per-image getters below are ignored.
        return 1;
    }

    public int getWidth(int index) {
        return getWidth();
    }

    public int getHeight(int index) {
        return getHeight();
    }

    public void setROI(int index, Rectangle roi) {
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        return roi;
    }

    public int getChannelCount(int index) {
        // All three channel queries report the same samples-per-pixel value from the chunk index.
        return chunks.getSamplesPerPixel();
    }

    public int getAvailableChannels(int index) {
        return chunks.getSamplesPerPixel();
    }

    public int getOriginalChannels(int index) {
        return chunks.getSamplesPerPixel();
    }

    public int getPixelSize(int index) {
        return chunks.getBitsPerPixel();
    }

    public ColorInfo getColorInfo(int index) {
        return chunks.getColorInfo();
    }

    /**
     * The image (or its region of interest) through the gen-B pipeline, as an AWT producer.
     */
    public ImageProducer getProducer(int index) {
        // The options from getOptions run through the superclass readAs pipeline, and the result
        // is cast to an AWT ImageProducer.
        return (ImageProducer) readAs(getOptions(), MEMORY_IMAGE_SOURCE);
    }

    public ImageProducer getProducer(int index, int channel) {
        // Same as the one-argument form, but setChannel limits the output to one channel.
        return (ImageProducer) readAs(getOptions().setChannel(channel), MEMORY_IMAGE_SOURCE);
    }

    ImageProcOptions getOptions() {
        ImageProcOptions options = new ImageProcOptions(this);
        // The AWT Rectangle is converted field by field to an IRectangle; without an ROI the
        // options cover the full image.
        if (roi != null) {
            options.setRoi(new IRectangle(roi.x, roi.y, roi.width, roi.height));
        }
        return options;
    }

    @Override
    public int getEndian() {
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle b) throws IOException {
        // The decoder gets this reader plus the requested region's origin and size.
        return new PngDecoder(this, b.x, b.y, b.width, b.height);
    }

    @Override
    public void close() {
        IOutils.closeStream(ro);
    }
}
