/*
 * Exposes a Targa file as a single image without thumbnails. The constructor parses the header
 * once from the source stream, and everything else is derived from that header on demand.
 * getImageInfo and getImageReader build their result on the first call and cache it, ignoring the
 * index, so every call returns the same object. The TargaReader receives this object, so it works
 * from the same header and stream.
 */
package com.cytania.reader.tga;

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
 * TGA file: one image, described by its header.
 */
public class TgaFile extends ImageFile {

    final TargaHeader header;
    private ImageInfo imageInfo;
    private TargaReader reader;

    public TgaFile(IOParameterBlock iopb) throws IOException {
        ro = iopb.getSourceStream();
        // The byte order is set before TargaHeader is constructed, so the header's own reads from
        // the stream already use it.
        ro.setByteOrder(18761);
        header = new TargaHeader(ro);
    }

    public static boolean canRead(byte[] header) {
        return TargaHeader.isTargaHeader(header);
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
        if (imageInfo == null) {
            imageInfo = new ImageInfo(createColorInfo(), new LayerInfo[]{new LayerInfo(header.width, header.height)});
        }
        return imageInfo;
    }

    /**
     * Colour-mapped images hold one 8-bit index per pixel; true-colour images their samples in file order
     * (blue, green, red and alpha).
     */
    private ColorInfo createColorInfo() {
        if (header.colorMapData != null && (header.imageType == 1 || header.imageType == 9)) {
            // Rounds the colour map entry size up to whole bytes: 24 bits give 3, 32 give 4, and
            // 15 or 16 give 2.
            int entryBytes = (header.colorMapDepth + 7) / 8;
            // Only four-byte entries get a fourth component; all other sizes are described by
            // three positions, listed in reverse.
            int[] order = entryBytes == 4 ? new int[]{2, 1, 0, 3} : new int[]{2, 1, 0};
            ColorTable.ColorTableByte ct = new ColorTable.ColorTableByte(header.pixelDepth, header.colorMapData, order);
            return new ColorInfoBuilder().setColorTable(ct).setBitsPerSample(new int[]{header.pixelDepth}).create();
        }
        switch (header.pixelDepth) {
            case 8:
                return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(new int[]{8}).create();
            case 32:
                return new ColorInfoBuilder().setColorSpace(11).setBitsPerSample(new int[]{8, 8, 8, 8}).create();
            // Any pixel depth other than 8 and 32, such as 24 or 16, is described as three 8-bit
            // samples.
            default:
                return new ColorInfoBuilder().setColorSpace(10).setBitsPerSample(new int[]{8, 8, 8}).create();
        }
    }

    @Override
    public ImageReader getImageReader(int index) {
        if (reader == null) {
            reader = new TargaReader(this);
        }
        return reader;
    }

    @Override
    public ImageReader getThumbnailReader(int number) {
        return null;
    }
}
