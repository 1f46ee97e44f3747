/*
 * Reads every chunk of a PNG or JNG file once, keeping them both in file order and grouped by type
 * name, and remembers the first IHDR or JHDR as the header. The header drives the derived image
 * properties: sample counts, colour info, image info, and whether a PngReader or a JNGReader
 * decodes the file. Image info and the reader are built on first request and then reused.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.png.IENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * A PNG (or JNG) image file: its chunks in file order, found by chunk type.
 */
public class Chunks extends ImageFile {

    public static boolean abort;
    public static boolean controlFlag;

    /** the chunks in file order */
    final Vector list = new Vector();
    /** Vectors of chunks by chunk type string */
    final Hashtable types = new Hashtable();
    /** the image header, the first chunk */
    IHDRchunk header;
    JHDRchunk jngHeader;
    private ImageInfo imageInfo;
    private ImageReader reader;

    public Chunks(IOParameterBlock iopb) throws IOException {
        // Starts after the 8-byte signature.
        this(iopb.getSourceStream(), 8);
    }

    /**
     * Reads the chunks from start (the first chunk after the signature) up to IEND or the end of input.
     */
    public Chunks(RandomAccessInput in, long start) throws IOException {
        ro = in;
        ro.seek(start);
        PNGchunkFactory factory = new PNGchunkFactory();
        // Reading stops at the end of input, when the factory returns null, or right after IEND,
        // which is still stored.
        while (ro.getFilePointer() < ro.length()) {
            PngChunk c = factory.readChunk(ro);
            if (c == null) {
                break;
            }
            list.add(c);
            Vector v = (Vector) types.get(c.getTypeAsString());
            if (v == null) {
                v = new Vector();
                types.put(c.getTypeAsString(), v);
            }
            v.add(c);
            // Only the first header chunk counts; later ones stay in the lists.
            if (c instanceof IHDRchunk && header == null) {
                header = (IHDRchunk) c;
            }
            if (c instanceof JHDRchunk && jngHeader == null) {
                jngHeader = (JHDRchunk) c;
            }
            if (c instanceof IENDchunk) {
                break;
            }
        }
    }

    public static boolean canRead(byte[] header) {
        return PngUtils.isPNG(header) || PngUtils.isJNG(header);
    }

    /**
     * Returns the index-th chunk of the given type, or null.
     */
    public PngChunk get(String type, int index) {
        Vector v = (Vector) types.get(type);
        // Example: with two tEXt chunks, index 1 gives the second and index 2 gives null.
        if (v == null || index < 0 || index >= v.size()) {
            return null;
        }
        return (PngChunk) v.elementAt(index);
    }

    /**
     * Returns all chunks of the given type (an array of their class), or null.
     */
    public PngChunk[] get(String type) {
        Vector v = (Vector) types.get(type);
        if (v == null) {
            return null;
        }
        // The list is never empty, because one is created only when a chunk is added. If all
        // chunks share a class, the array has that class, so callers can cast it to, for example,
        // PLTEchunk[]; mixed classes give a PngChunk[].
        Class cls = v.elementAt(0).getClass();
        for (int i = 1; i < v.size(); i++) {
            if (v.elementAt(i).getClass() != cls) {
                cls = PngChunk.class;
            }
        }
        PngChunk[] r = (PngChunk[]) Array.newInstance(cls, v.size());
        v.toArray(r);
        return r;
    }

    public int getCount(String type) {
        Vector v = (Vector) types.get(type);
        return v == null ? 0 : v.size();
    }

    /** number of samples of a PNG colour type */
    public static int getSPP(int colorType) {
        // Samples per pixel by PNG colour type: truecolour 3, grey with alpha 2, truecolour with
        // alpha 4, grey and indexed 1.
        switch (colorType) {
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                return 1;
        }
    }

    public int getBPS() {
        return header.bitDepth;
    }

    public int getColorType() {
        return header.colorType;
    }

    public int getInterlaceMethod() {
        return header.interlaceMethod;
    }

    public int getSamplesPerPixel() {
        return getSPP(getColorType());
    }

    public int getBitsPerPixel() {
        // Example: colour type 6 at 16 bits per sample gives 4 * 16 = 64 bits per pixel.
        return getBPS() * getSamplesPerPixel();
    }

    public boolean hasAlpha() {
        if (jngHeader != null) {
            // The 4 bit of the colour type marks an alpha channel; a JNG header takes precedence
            // over the PNG one.
            return (jngHeader.colorType & 4) != 0;
        }
        return (getColorType() & 4) != 0;
    }

    public LineReader getLineReader() {
        // Creates a new line reader on each call.
        return PngDecoderFactory.create(this);
    }

    public ColorInfo getColorInfo() {
        int bps = getBPS();
        switch (getColorType()) {
            case 3: {
                PLTEchunk plte = null;
                // Uses the first PLTE chunk in file order.
                for (int i = 0; i < list.size() && plte == null; i++) {
                    if (list.elementAt(i) instanceof PLTEchunk) {
                        plte = (PLTEchunk) list.elementAt(i);
                    }
                }
                // Room for every index at 3 bytes each: 8 bits give 3 << 8 = 768 bytes for 256
                // entries, and 4 bits give 48. A missing or short palette leaves the rest zero.
                byte[] table = new byte[3 << bps];
                if (plte != null) {
                    System.arraycopy(plte.getData(), 0, table, 0, Math.min(table.length, plte.length));
                }
                return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bps, table, 3))
                        .setBitsPerSample(new int[]{bps}).create();
            }
            case 0:
            case 4:
                // Grey and grey with alpha share one ColorInfo kind; all other colour types use
                // the other.
                return ColorInfo.get(12, bps, hasAlpha());
            default:
                return ColorInfo.get(9, bps, hasAlpha());
        }
    }

    public String getType() {
        // Any JNG header makes the file JNG.
        return jngHeader != null ? ReaderFactory.JNG : ReaderFactory.PNG;
    }

    public int getImageCount() {
        return 1;
    }

    public int getThumbnailCount() {
        return 0;
    }

    public ImageInfo getImageInfo(int imageNumber) {
        if (imageInfo == null) {
            if (jngHeader != null) {
                // JNG images report 8 bits per sample, and the 2 bit of the JNG colour type
                // chooses between the two ColorInfo kinds.
                ColorInfo ci = ColorInfo.get((jngHeader.colorType & 2) != 0 ? 2 : 12, 8, hasAlpha());
                imageInfo = new ImageInfo(ci, new LayerInfo[]{new LayerInfo(jngHeader.width, jngHeader.height)});
            } else {
                LayerInfo layer = new LayerInfo(header.width, header.height);
                imageInfo = new ImageInfo(getColorInfo(), new LayerInfo[]{layer});
            }
        }
        return imageInfo;
    }

    /**
     * The index is not used; the file holds a single image, and the same reader is returned each
     * time.
     */
    public ImageReader getImageReader(int index) {
        if (reader == null) {
            reader = jngHeader != null ? (ImageReader) new JNGReader(this) : new PngReader(this);
        }
        return reader;
    }

    public ImageReader getThumbnailReader(int number) {
        return null;
    }
}
