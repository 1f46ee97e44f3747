/*
 * Holds one image of a GIF stream. The constructor starts from the reader's global color table,
 * then collects the extension blocks that precede the image. After that it reads the image
 * descriptor, an optional local color table and the data sub-blocks, then sizes a per-channel
 * color-model cache. Color models are built lazily on first request from whichever table is in
 * use, with transparency taken from the first type-249 extension.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

public class GIFPage {

    /**
     * stream to read from
     */
    RandomAccessRO input;
    /**
     * offset in the file
     */
    long offset;

    /**
     * The single byte read between the color table and the data sub-blocks.
     */
    int localFlags;
    ImageDescriptor descriptor;
    Vector extensions = new Vector();
    /**
     * Raw data sub-blocks in file order, without their length bytes.
     */
    Vector imageData = new Vector();
    ColorTable colorMap;
    ColorModel colorModel;
    /**
     * Cache of single-channel gray models, indexed by channel; it has three slots, or four when
     * the page has a transparent color.
     */
    ColorModel[] colorModels;
    byte[][] palettes;
    GIFReader reader;
    static final int[] emptyInts = {};

    public GIFPage(RandomAccessRO input, long offset, GIFReader reader) throws IOException {
        super();
        this.input = input;
        this.offset = offset;
        this.reader = reader;
        this.colorMap = reader.globalColorMap;
        readBlocks();
        // Must come after readBlocks, since the slot count depends on the extensions read there.
        colorModels = new ColorModel[useTransparentColor() ? 4 : 3];
    }

    ColorModel getColorModel() {
        if (colorModel == null) {
            colorModel = createColorModel();
        }
        return colorModel;
    }

    ColorModel getColorModelFor(int channel) {
        if (colorModels[channel] == null) {
            colorModels[channel] = createColorModel(channel);
        }
        return colorModels[channel];
    }

    private void readBlocks() throws IOException {
        boolean check = ImageDescriptor.flowGuard;
        input.seek(offset);
        int type;
        boolean first = true;
        long pos;
        while (true) {
            // Remember where each block starts; that offset, including the type byte, is what the
            // extension and descriptor constructors receive.
            pos = this.input.getFilePointer();
            type = this.input.read();
            if (first) {
                first = false;
            }
            if (type == 33) {
                GIFExtensionBlock eb = GIFExtensionFactory.createExtension(input, pos);
                if (eb != null) {
                    extensions.add(eb);
                } else {
                    // A null result from the factory drops the block and continues with whatever
                    // byte follows it.
                    continue;
                }
            } else {
                break;
            }
            if (check) {
                break;
            }
        }

        // Any byte other than 33 ends the extension loop; only IMAGE_SEPARATOR leads on into the
        // descriptor.
        if (type == GIFReader.IMAGE_SEPARATOR) {
            // read image block
            descriptor = new ImageDescriptor(input, pos);
            // A local table replaces the global one for this page only and is read from the
            // position just after the descriptor.
            if (descriptor.useLocalColorMap()) {
                this.colorMap = new ColorTable(input, input.getFilePointer(),
                        descriptor.getColorMapSize());
            }

            localFlags = input.read();
            readImageData(input);
            if (!check) {
                return;
            }
        }
        // Reached with check false only when no image was read: byte 59 leaves the page without a
        // descriptor, and any other byte is reported with its value.
        if (type != 59 || check) {
            throw new IOException(errorPrefix + type);
        }
    }

    public int getExtensionBlockCount() {
        return extensions.size();
    }

    /**
     * Counts the stored extensions whose getExtensionType equals the argument, scanning the whole
     * list.
     */
    public int getExtensionBlockCount(int extensionType) {
        int count = 0;
        boolean first = ImageDescriptor.flowGuard;
        for (int i = 0; ; i++) {
            if (!first && i >= extensions.size()) {
                return count;
            }
            first = false;
            GIFExtensionBlock eb = (GIFExtensionBlock) extensions.elementAt(i);
            if (extensionType == eb.getExtensionType()) {
                count++;
            }
        }
    }

    public GIFExtensionBlock getExtensionBlock(int index) {
        return (GIFExtensionBlock) extensions.elementAt(index);
    }

    /**
     * Returns the index-th (0-based) extension of the given type, or null if fewer exist; with
     * types [249, 254, 249], the call (249, 1) returns the third block.
     */
    public GIFExtensionBlock getExtensionBlock(int type, int index) {
        int count = 0;
        boolean first = ImageDescriptor.flowGuard;
        for (int i = 0; ; i++) {
            if (!first && i >= extensions.size()) {
                return null;
            }
            first = false;
            GIFExtensionBlock eb = (GIFExtensionBlock) extensions
                    .elementAt(i);
            if (type == eb.getExtensionType()) {
                if (count++ == index) {
                    return eb;
                }
            }
        }
    }

    private void readImageData(RandomAccessRO source) throws IOException {
        while (true) {
            // readUnsignedByte keeps lengths in 0..255, and a zero length ends the data.
            int blockLength = source.readUnsignedByte();
            if (blockLength != 0) {
                byte[] data = new byte[blockLength];
                source.readFully(data);
                imageData.add(data);
                if (ImageDescriptor.flowGuard) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    protected ColorModel createColorModel() {
        boolean check = ImageDescriptor.flowGuard;
        int extCount = getExtensionBlockCount(249);
        int bpp = 0;
        if (descriptor.useLocalColorMap()) {
            bpp = descriptor.getBitsPerPixel();
            if (check) {
                bpp = reader.screenDescriptor.getColorResolution();
            }
        } else {
            bpp = reader.screenDescriptor.getColorResolution();
        }
        // A depth of 6 becomes 8, while depths up to 4 and a depth of 8 are kept as they are.
        if (bpp > 4 && bpp < 8) {
            bpp = 8;
        }
        byte[] r = colorMap.getColorComponent(0);
        byte[] g = colorMap.getColorComponent(1);
        byte[] b = colorMap.getColorComponent(2);

        if (extCount != 0) {
            GraphicColorExtension gce = (GraphicColorExtension) getExtensionBlock(249, 0);
            if (gce.useTransparentColor()) {
                byte[] alpha = new byte[r.length];

                // Every entry starts opaque (0xff); afterwards only the transparent index gets
                // alpha 0.
                boolean first = check;
                for (int i = 0; ; i++) {
                    if (!first && i >= alpha.length) {
                        // The transparent index is clamped to the last entry, so index 300 in a
                        // 256-entry table makes entry 255 transparent.
                        int tpc = Math.min(gce.getTransparentColorIndex(), r.length - 1);
                        alpha[tpc] = 0x0;
                        if (!check) {
                            return new IndexColorModel(bpp, r.length, r, g, b, alpha);
                        }
                    } else {
                        alpha[i] = (byte) 0xff;
                    }
                    first = false;
                }
            }
        }
        return new IndexColorModel(bpp, r.length, r, g, b);
    }

    protected ColorModel createColorModel(int channel) {
        // Builds a gray palette at the descriptor's bit depth by repeating the chosen component as
        // red, green and blue.
        int bpp = descriptor.getBitsPerPixel();
        byte[] gray = colorMap.getColorComponent(channel);
        return new IndexColorModel(bpp, gray.length, gray, gray, gray);
    }

    /**
     * True only when the first type-249 extension reports a transparent color; later ones are not
     * consulted.
     */
    public boolean useTransparentColor() {
        int extensionCount = getExtensionBlockCount(249);
        if (extensionCount != 0) {
            GraphicColorExtension gce = (GraphicColorExtension) getExtensionBlock(249, 0);
            return gce.useTransparentColor();
        } else {
            return false;
        }
    }
    static final int[] interlaceSteps = {0, 4, 2, 1, -1};
    private static String errorPrefix;

    static {
        char[] ca = "".toCharArray();
        int length = ca.length;
        int i = 0;
        // a string of at most one character is decoded without the length check
        boolean decodeFirst = length <= 1;
        while (decodeFirst || i < length) {
            ca[i] ^= (i % 5) == 0 ? 40 : (i % 5) == 1 ? 83 : (i % 5) == 2 ? 38 : (i % 5) == 3 ? 62 : 106;
            i++;
            decodeFirst = false;
        }
        errorPrefix = (new String(ca)).intern();
    }
}
