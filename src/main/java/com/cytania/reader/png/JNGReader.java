/*
 * Gives access to a JNG image through a parsed chunk collection. Size, color type, sample depth
 * and alpha depth come from the chunk stored under strings[0]. Resolution and its unit come from
 * the chunk under strings[1]. Pixels are read through readAs with options that carry the stored
 * region of interest, and createDecoder makes a JngDecoder for a requested region. Methods that
 * take an index ignore it and answer for the one image.
 */
package com.cytania.reader.png;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.png.pHYschunk;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

public class JNGReader extends AbstractImageReader {

    protected final Chunks chunks;
    /**
     * Decoded once when the class loads: entries 0 and 1 are the chunk keys, and entries 2 and 3
     * are the labels getResolutionUnit returns.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an embedded string with a 5-step repeating key
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            // The key repeats every five characters: 28, 72, 40, 103 and 26.
            switch (i % 5) {
            case 0:
                key = 28;
                break;
            case 1:
                key = 72;
                break;
            case 2:
                key = 40;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 26;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        // Interning makes equal results share one String instance.
        return new String(cs).intern();
    }

    protected JNGReader(Chunks chunks) {
        // The base class gets the image info of the first image, and ro is set from the chunk
        // input so close releases it.
        super(chunks.getImageInfo(0));
        this.chunks = chunks;
        this.ro = chunks.getInput();
    }

    public JNGReader(File file, boolean updateable) throws IOException {
        this(file);
    }

    public JNGReader(File file) throws IOException {
        this(new UIOStreamBuilder(file).create());
    }

    public JNGReader(byte[] data) throws IOException {
        this(new UIOStreamBuilder(data).create());
    }

    public JNGReader(RandomAccessInput in) throws IOException {
        // Start offset 8 begins reading at the first chunk, just past the signature.
        this(in, 8);
    }

    /**
     * Reads the image whose first chunk (after the signature) starts at start.
     */
    public JNGReader(RandomAccessInput in, long start) throws IOException {
        this(new Chunks(in, start));
    }

    public static boolean canRead(byte[] header) {
        return PngUtils.isJNG(header);
    }

    Rectangle roi;

    public int getWidth(int index) {
        return getWidth();
    }

    public int getHeight(int index) {
        return getHeight();
    }

    public void setROI(int index, Rectangle roi) {
        // Stored for the next producer call, where getOptions applies it; null means the whole
        // image.
        this.roi = roi;
    }

    public Rectangle getROI(int index) {
        return roi;
    }

    public int getChannelCount(int index) {
        return getSamplesPerPixel();
    }

    public int getAvailableChannels(int index) {
        return getSamplesPerPixel();
    }

    public int getOriginalChannels(int index) {
        return getSamplesPerPixel();
    }

    public int getPixelSize(int index) {
        return getBitsPerPixel();
    }

    public ColorInfo getColorInfo(int index) {
        return getColorInfo();
    }

    public Rational getXResolution(int index) {
        return getXResolution();
    }

    public Rational getYResolution(int index) {
        return getYResolution();
    }

    public String getResolutionUnit(int index) {
        return getResolutionUnit();
    }

    /**
     * The image (or its region of interest) through the gen-B pipeline, as an AWT producer.
     */
    public ImageProducer getProducer(int index) {
        return (ImageProducer) readAs(getOptions(), MEMORY_IMAGE_SOURCE);
    }

    public ImageProducer getProducer(int index, int channel) {
        return (ImageProducer) readAs(getOptions().setChannel(channel), MEMORY_IMAGE_SOURCE);
    }

    ImageProcOptions getOptions() {
        // Built fresh on each call, so ROI changes show at once; the AWT rectangle is copied into
        // an IRectangle field by field.
        ImageProcOptions options = new ImageProcOptions(this);
        if (roi != null) {
            options.setRoi(new IRectangle(roi.x, roi.y, roi.width, roi.height));
        }
        return options;
    }

    public int getHeight() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        // Returns -1 when there is no header chunk.
        if (jhdr == null) {
            return -1;
        }
        return jhdr.height;
    }

    public int getWidth() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        if (jhdr == null) {
            return -1;
        }
        return jhdr.width;
    }

    public int getImageCount() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        // Unlike getWidth, this needs the header chunk to be present. A colorDepth of 20 reports
        // two images, and any other depth reports one.
        return jhdr.colorDepth == 20 ? 2 : 1;
    }

    public ColorInfo getColorInfo() {
        ColorInfo info;
        // One or two samples share color space 12, and three or four share color space 2, so a
        // fourth sample does not change the color space.
        switch (getSamplesPerPixel()) {
        case 1:
            info = new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(getBitsPerSample()).create();
            break;
        case 2:
            info = new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(getBitsPerSample()).create();
            break;
        case 3:
            info = new ColorInfoBuilder().setColorSpace(2).setBitsPerSample(getBitsPerSample()).create();
            break;
        case 4:
            info = new ColorInfoBuilder().setColorSpace(2).setBitsPerSample(getBitsPerSample()).create();
            break;
        default:
            throw new IllegalArgumentException();
        }
        return info;
    }

    public int getBitsPerPixel() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        // For example, depth 8 with 4 samples gives 32.
        return jhdr.colorDepth * getSamplesPerPixel();
    }

    public Rational getXResolution() {
        pHYschunk phys = (pHYschunk) chunks.get(strings[1], 0);
        // Pixels per unit become a rational over 1; the result is null when there is no
        // physical-size chunk.
        return phys != null ? new Rational(phys.pixelPerUnitX, 1) : null;
    }

    public Rational getYResolution() {
        pHYschunk phys = (pHYschunk) chunks.get(strings[1], 0);
        return phys != null ? new Rational(phys.pixelPerUnitY, 1) : null;
    }

    public String getResolutionUnit() {
        pHYschunk phys = (pHYschunk) chunks.get(strings[1], 0);
        if (phys != null) {
            // Unit 1 maps to strings[2]; any other unit, or no chunk, maps to strings[3].
            switch (phys.unit) {
            case 1:
                return strings[2];
            default:
                return strings[3];
            }
        }
        return strings[3];
    }

    protected int getBitCount() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        // Bit 0x4 of the color type marks alpha, and it is set in 12 and 14 but not in 8 or 10.
        // For type 14 with alphaDepth 4 the count is 8 × 3 + 4 = 28.
        if ((jhdr.colorType & 0x4) == 0) {
            return getBitsPerSample()[0] * getSamplesPerPixel();
        }
        return getBitsPerSample()[0] * (getSamplesPerPixel() - 1) + jhdr.alphaDepth;

    }

    public int[] getBitsPerSample() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        int r[] = new int[getSamplesPerPixel()];
        // Alpha comes from the chunk collection, not from colorType; each sample starts at 8 bits
        // and the last one takes alphaDepth, so with two samples and alphaDepth 1 the result is
        // [8, 1].
        boolean hasAlpha = chunks.hasAlpha();
        for (int i = 0; i < r.length; i++) {
            r[i] = 8;
        }
        if (hasAlpha) {
            r[r.length - 1] = jhdr.alphaDepth;
        }
        return r;
    }

    public int getSamplesPerPixel() {
        JHDRchunk jhdr = (JHDRchunk) chunks.get(strings[0], 0);
        // Types 8, 10, 12 and 14 give 1, 3, 2 and 4 samples; any other type throws.
        switch (jhdr.colorType) {
        case 8:
            return 1;
        case 10:
            return 3;
        case 12:
            return 2;
        case 14:
            return 4;
        default:
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getEndian() {
        // 0x4D4D ("MM"), big-endian byte order
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle region) throws IOException {
        // The decoder gets this reader and the region's origin and size.
        return new JngDecoder(this, region.x, region.y, region.width, region.height);
    }

    @Override
    public void close() {
        // Closes the input taken from the chunk collection in the constructor.
        IOutils.closeStream(ro);
    }
}
