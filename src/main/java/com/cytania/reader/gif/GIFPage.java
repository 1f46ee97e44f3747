/*
 * Holds one image of a GIF stream. The constructor seeks to its start offset and readBlocks
 * gathers any extension blocks. On reaching an image descriptor, readBlocks also reads the local
 * color map, the LZW code size and the raw data sub-blocks. Image info is then built from the
 * descriptor or, without one, from the screen descriptor. The input stream is shared with the
 * caller and is left past the parsed data, which is where GIFReader looks for the next page. Color
 * models are built on request from the local color map, which defaults to the global one, and from
 * the first graphic control extension.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

/**
 * Class which represents one GIF page.
 */
public class GIFPage {

    RandomAccessInput input;
    long startOffset;

    /**
     * This is the byte read right after the image descriptor and any local color map, before the
     * data sub-blocks.
     */
    int lzwCodeSize;

    /**
     * image descriptor block
     */
    ImageDescriptor imageDescriptor;

    /**
     * extension blocks
     */
    Vector extensionBlocks = new Vector();

    /**
     * image data blocks
     */
    Vector imageDataBlocks = new Vector();

    /**
     * Starts as the global map handed in by the caller and is replaced only when the image
     * descriptor requests a local map.
     */
    ColorMap localColorMap;

    ScreenDescriptor screenDescriptor;
    final ImageInfo imageInfo;

    /**
     * One slot per band: four when the page uses a transparent color, otherwise three.
     */
    ColorModel[] colorModels;

    /**
     * Set once an extension or image descriptor has been parsed; GIFReader.readPage drops pages
     * where it is still false.
     */
    boolean hasDecodedData = false;

    /**
     * decoded rows
     */
    byte[][] rows;
    /**
     * volatile, so a thread polling getLastDecodedRow sees the latest value written through
     * setLastDecodedRow.
     */
    volatile int lastDecodedRow;

    static final int[] emptyInts = new int[]{};
    static final int[] interlaceSteps = new int[]{0, 4, 2, 1, -1};

    public GIFPage(IOParameterBlock parameters, long startOffset,
                   ScreenDescriptor screenDescriptor, ColorMap defaultColorMap)
            throws IOException {
        this.input = parameters.getSourceStream();
        this.startOffset = startOffset;
        localColorMap = defaultColorMap;
        this.screenDescriptor = screenDescriptor;
        // readBlocks must run first, because the color model count and the image info depend on
        // the extension blocks and image descriptor it fills.
        readBlocks();
        colorModels = new ColorModel[useTransparentColor() ? 4 : 3];
        imageInfo = createImageInfo();
    }

    public int getLastDecodedRow() {
        return lastDecodedRow;
    }


    public void setLastDecodedRow(int row) {
        lastDecodedRow = row;
    }

    public byte[] getRow(int row) {
        return rows[row];
    }

    private void readBlocks() throws IOException {
        input.seek(startOffset);
        // filepos holds the start of the block being read, so the offset passed to each block
        // parser is the position of its introducer byte.
        long filepos = input.getFilePointer();
        int extension;
        // 0x21 starts an extension block, 0x2C an image descriptor, 0x3B ends the stream
        while (true) {
            long off;
            extension = input.read();
            // The extension is parsed from the introducer's position, so getLength must count from
            // the introducer; filepos then jumps to the byte after the extension.
            if (extension == 33) {
                off = filepos;
                GIFExtensionBlock extensionBlock = ExtensionReader.createExtension(new IOParameterBlock(input), off);
                // When no extension object comes back, parsing resumes wherever the stream was
                // left.
                if (extensionBlock == null) {
                    filepos = input.getFilePointer();
                    continue;
                }
                filepos += extensionBlock.getLength();
                input.seek(filepos);
                hasDecodedData = true;
                extensionBlocks.add(extensionBlock);
                if (GIFPage.flags != 0)
                    break;
                continue;
            }
            // With flags zero the method returns right after one image's data, so a page holds the
            // extensions that precede it plus a single image.
            if (extension == 44) {
                off = filepos;
                imageDescriptor = new ImageDescriptor(new IOParameterBlock(input), off);
                hasDecodedData = true;
                filepos += imageDescriptor.getLength();
                if (imageDescriptor.useLocalColorMap())
                    localColorMap = new ColorMap(input, filepos, imageDescriptor.getColorMapSize());
                lzwCodeSize = input.read();
                readSubBlocks(input);
                filepos = input.getFilePointer();
                input.seek(filepos);
                if (GIFPage.flags == 0)
                    return;
            }
            break;
        }
        // With flags zero, only the trailer byte 0x3B or end of stream (-1) ends parsing quietly.
        // Any other byte throws, and the message reports the byte value and the hex offset.
        if ((extension != 59 || GIFPage.flags != 0) && (extension != -1 || GIFPage.flags != 0)) {
            throw new IOException(labels[0] + extension + labels[1] + Long.toHexString(input.getFilePointer()));
        }
    }

    public int getExtensionBlockCount() {
        return extensionBlocks.size();
    }

    /**
     * Count extension blocks specified by id.
     *
     * @param blockId id of extension block to be found
     * @return number of extension blocks with this id
     */
    public int getExtensionBlockCount(int blockId) {
        // Scans every block linearly and compares its type with blockId.
        int count = 0;

        for (int i = 0; i < extensionBlocks.size(); i++) {
            if (blockId == ((GIFExtensionBlock) extensionBlocks.elementAt(i)).getExtensionType()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the selected extension block.
     *
     * @param index index of the block
     */
    public GIFExtensionBlock getExtensionBlock(int index) {
        return (GIFExtensionBlock) extensionBlocks.elementAt(index);
    }

    /**
     * Returns the specified extension block.
     *
     * @param extensionBlockId type of the extension block
     * @param index index among the blocks of this type
     * @return the block or null if there is none
     */
    public GIFExtensionBlock getExtensionBlock(int extensionBlockId, int index) {
        int count = 0;

        for (int i = 0; i < extensionBlocks.size(); i++) {
            GIFExtensionBlock block = (GIFExtensionBlock) extensionBlocks.elementAt(i);

            // The post-increment compares before counting, so index is zero-based within the type:
            // for types F9, FE, F9, asking for F9 with index 1 returns the third block.
            if (extensionBlockId == block.getExtensionType() && count++ == index) {
                return block;
            }
        }

        return null;
    }

    private void readSubBlocks(RandomAccessInput input) throws IOException {
        while (true) {
            // Size bytes are not stored, only the data arrays in file order; with flags zero, the
            // zero-length terminator ends the loop.
            int subBlockSize = input.readUnsignedByte();

            if (subBlockSize == 0 && GIFPage.flags == 0)
                break;

            byte[] b = new byte[subBlockSize];
            input.readFully(b);
            imageDataBlocks.add(b);

            if (GIFPage.flags != 0) break;
        }
    }

    /**
     * Creates default color model.
     */
    protected ColorModel createColorModel() {
        int bitsPerPixel;
        int extensionCount = getExtensionBlockCount(GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION);

        // The depth comes from the image descriptor when the page has a local map, otherwise from
        // the screen's color resolution.
        if (imageDescriptor.useLocalColorMap()) {
            bitsPerPixel = imageDescriptor.getBitsPerPixel();
            if (GIFPage.flags != 0)
                bitsPerPixel = screenDescriptor.getColorResolution();
        }
        else bitsPerPixel = screenDescriptor.getColorResolution();

        // Depths 5 to 7 are raised to 8: 6 becomes 8 while 4 stays 4.
        if ((bitsPerPixel > 4) && (bitsPerPixel < 8)) bitsPerPixel = 8;

        byte[] r = localColorMap.getComponent(0);
        byte[] g = localColorMap.getComponent(1);
        byte[] b = localColorMap.getComponent(2);

        // Only the first graphic control extension is consulted.
        if (extensionCount != 0) {
            GraphicColorExtension ext = (GraphicColorExtension) getExtensionBlock(
                    GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION, 0);
            if (ext.useTransparentColor()) {
                byte[] a = new byte[r.length];
                for (int i = 0; i < a.length; i++) {
                    a[i] = (byte) 255;
                }
                // Every entry is opaque except the transparent one. An index past the table is
                // clamped to the last entry, so index 20 on a 16-entry map clears entry 15.
                int bi = Math.min(ext.transparentColorIndex, r.length - 1);
                a[bi] = 0;
                return new IndexColorModel(bitsPerPixel, r.length, r, g, b, a);
            }
        }
        return new IndexColorModel(bitsPerPixel, r.length, r, g, b);
    }

    protected ColorModel createColorModel(int band) {
        switch (band) {
            case 0:
            case 1:
            case 2:
                // A component band is shown as gray levels: the same array serves as red, green
                // and blue, at the image descriptor's depth.
                int bpp = imageDescriptor.getBitsPerPixel();
                byte[] cm = localColorMap.getComponent(band);
                return new IndexColorModel(bpp, cm.length, cm, cm, cm);
            default:
                // Any band other than 0 to 2 gets the full color model, including transparency if
                // present.
                return createColorModel();
        }
    }


    private int getBitsPerPixel() {
        if (hasLocalColorMap()) {
            return imageDescriptor.getBitsPerPixel();
        }
        return screenDescriptor.getColorResolution();
    }

    private boolean hasLocalColorMap() {
        // imageDescriptor is null when a page held only extensions, hence the null check.
        if (imageDescriptor != null && imageDescriptor.useLocalColorMap()) return true;
        return false;
    }

    private ColorInfo createColorInfo() {
        ColorTable.ColorTableByte ct = new ColorTable.ColorTableByte(getBitsPerPixel(), localColorMap.table, 3);

        return new ColorInfoBuilder()
                .setColorTable(ct)
                .setBitsPerSample(new int[]{getBitsPerPixel()})
                .create();
    }

    private ImageInfo createImageInfo() {
        ColorInfo ci = createColorInfo();

        // Without an image descriptor, the layer covers the logical screen starting at the origin.
        boolean hasImageDescriptor = imageDescriptor != null;
        int top = hasImageDescriptor ? imageDescriptor.top : 0;
        int left = hasImageDescriptor ? imageDescriptor.left : 0;
        int height = hasImageDescriptor ? imageDescriptor.height : screenDescriptor.height;
        int width = hasImageDescriptor ? imageDescriptor.width : screenDescriptor.width;
        // The layer gets top, left, top + height and left + width; top 10, left 5, height 20 and
        // width 30 give 10, 5, 30, 35.
        LayerInfo linfo = new LayerInfo(top, left, top + height, left + width);

        return new ImageInfo(ci, new LayerInfo[]{linfo}, null, null, labels[2]);
    }

    public boolean useTransparentColor() {
        if (getExtensionBlockCount(GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION) != 0) {
            GraphicColorExtension gce = (GraphicColorExtension) getExtensionBlock(GIFExtensionBlock.GRAPHIC_CONTROL_EXTENSION, 0);
            return gce.useTransparentColor();
        }
        return false;
    }

    /**
     * Shared by every page and extension parser in the package. At zero, each sub-block loop runs
     * to its zero-length terminator and readBlocks returns after one image. Any other value makes
     * those loops stop after their first block.
     */
    public static int flags;

    static boolean debugFlag;

    static {
        // XOR-encoded strings
        String[] strings = new String[3];

        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned; all three entries of labels are filled the same way.
        char[] chars0 = "".toCharArray();
        for (int i = 0; i < chars0.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars0[i] = (char) (chars0[i] ^ key);
        }
        strings[0] = new String(chars0).intern();

        char[] chars1 = "".toCharArray();
        for (int i = 0; i < chars1.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ key);
        }
        strings[1] = new String(chars1).intern();

        char[] chars2 = "".toCharArray();
        for (int i = 0; i < chars2.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars2[i] = (char) (chars2[i] ^ key);
        }
        strings[2] = new String(chars2).intern();
        // labels[0] and labels[1] frame the error message in readBlocks, and labels[2] is passed
        // to the ImageInfo built in createImageInfo.
        labels = strings;
    }

    private static final String[] labels;
}
