/*
 * Opens a bitmap from the source stream of an IOParameterBlock and describes it as a file holding
 * one image. The constructor sets the stream's byte order and reads the optional file header, the
 * info header and, for depths of 8 bits or less, the colour table. It then builds an ImageInfo
 * with one layer of the header's width and height, and createColorInfo turns the header and table
 * into the ColorInfo. Reading the pixels is left to the BmpReader that getImageReader creates.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;

import java.io.IOException;

/**
 * Bitmap file: an optional file header, the info header, the colour table and the rows.
 */
public class BmpFile extends ImageFile {

    BMPFileHeader fileHeader;
    final BitmapInfoHeader bitmapInfoHeader;
    final ImageInfo imageInfo;

    public BmpFile(IOParameterBlock iopb) throws IOException {
        ro = iopb.getSourceStream();
        ro.setByteOrder(18761);
        ro.seek(0);
        // Without the signature, the info header is read from position 0; this is how a headerless
        // bitmap accepted by canRead opens, and fileHeader then stays null.
        if (BMPFileHeader.isBMP(ro)) {
            fileHeader = new BMPFileHeader(ro);
        }
        bitmapInfoHeader = new BitmapInfoHeader(ro);
        // Only indexed depths have a colour table, read directly behind the info header; higher
        // depths pass null.
        byte[] table = bitmapInfoHeader.bitCount <= 8 ? BmpColorTable.readColorTable(bitmapInfoHeader, ro) : null;
        imageInfo = new ImageInfo(createColorInfo(bitmapInfoHeader, table), new LayerInfo[]{
                new LayerInfo(bitmapInfoHeader.width, bitmapInfoHeader.height)});
    }

    /**
     * Accepts either data that starts with the signature or a bare info header whose first int is
     * 16 or 40.
     */
    public static boolean canRead(byte[] header) {
        return BMPFileHeader.isBMP(header) || BitmapInfoHeader.canRead(header);
    }

    /**
     * Indexed bitmaps carry their colour table (blue, green, red entries); 24 and 32-bit rows hold
     * blue, green, red (and a fourth byte).
     */
    static ColorInfo createColorInfo(BitmapInfoHeader bitmapInfoHeader, byte[] table) {
        int bitCount = bitmapInfoHeader.bitCount;
        if (bitCount <= 8) {
            int entry = bitmapInfoHeader.entryLength;
            // Each stored entry is entryLength bytes long, and only its first three bytes are
            // kept: a 40-byte header with a 16-byte table of four-byte entries gives 4 entries and
            // a 12-byte bgr array.
            byte[] bgr = new byte[table.length / entry * 3];
            // The i + 2 bound stops the loop before a final entry shorter than three bytes.
            for (int i = 0, j = 0; i + 2 < table.length; i += entry) {
                bgr[j++] = table[i];
                bgr[j++] = table[i + 1];
                bgr[j++] = table[i + 2];
            }
            ColorTable ct = new ColorTable.ColorTableByte(bitCount, bgr, new int[]{2, 1, 0});
            return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(new int[]{bitCount}).create();
        }
        // 32-bit rows get four 8-bit samples; every other depth above 8 bits gets three.
        if (bitCount == 32) {
            return new ColorInfoBuilder().setColorSpace(11).setBitsPerSample(new int[]{8, 8, 8, 8}).create();
        }
        return new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(new int[]{8, 8, 8}).create();
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public int getImageCount() {
        return 1;
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }

    @Override
    public ImageInfo getImageInfo(int index) {
        return imageInfo;
    }

    /**
     * Creates a new BmpReader on every call; the index is not checked, since the file holds one
     * image.
     */
    @Override
    public ImageReader getImageReader(int index) {
        return new BmpReader(this);
    }

    @Override
    public ImageReader getThumbnailReader(int number) {
        return null;
    }
}
