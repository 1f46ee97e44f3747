/*
 * Feeds one page of an ImageFile to a PngEncoder as PNG rows. The constructor derives the IHDR
 * header and the row and pixel byte sizes from the page's color info and stores them on the
 * encoder. writeRows then fetches the page's bytes through Cytania and passes them to send in one
 * call.
 */
package com.cytania.reader.png;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;
import com.cytania.reader.png.chunks.png.IHDRchunk;

import java.io.IOException;

class PngPageWriter extends RowSource {

    ImageFile imageFile;

    int pageIndex;

    public PngPageWriter(PngEncoder png, ImageFile imageFile, int pageIndex) throws IOException {
        super(png);
        this.imageFile = imageFile;
        this.pageIndex = pageIndex;
        ImageInfo ii = imageFile.getImageInfo(pageIndex);
        ColorInfo ci = ii.colorInfo;
        int bitDepth = ci.getBitsPerSample(pageIndex);
        int colorType = 0;
        int spp = ci.samplesPerPixel;
        // Maps samples per pixel to PNG color types: 4 gives 6 (RGB with alpha), 3 gives 2 (RGB),
        // and 2 gives 4 (gray with alpha). Any count outside 1 to 4 throws.
        switch (spp) {
            case 4:
                colorType = 6;
                break;
            case 3:
                colorType = 2;
                break;
            case 2:
                colorType = 4;
                break;
            case 1:
                // A single sample becomes indexed color type 3 only when the first color name
                // equals lookupStrings[1]; otherwise it is grayscale type 0.
                if (ci.getColorNames()[0].equals(lookupStrings[1]))
                    colorType = 3;
                else
                    colorType = 0;
                break;
            default:
                throw new RuntimeException(lookupStrings[0] +
                        spp);
        }
        width = ii.width;
        height = ii.height;

        png.header = new IHDRchunk(width, height, bitDepth, colorType, 0);
        // Rounds the bits per row up to whole bytes: a 10-bit row gives (10+7)/8 = 2 bytes.
        png.rowLength = (png.header.width * png.header.bitDepth * Chunks.
                getSPP(png.header.colorType) + 7) / 8;
        png.bytesPerPixel = (
                png.header.bitDepth * Chunks.
                        getSPP(png.header.colorType) + 7) / 8;
    }

    void writeRows() throws IOException {
        ImageProcOptions options = new ImageProcOptions(imageFile);
        options.setIndex(pageIndex);
        byte[] bytes = Cytania.getAsArray(options);
        send(bytes);
    }
    private static String[] lookupStrings;
    static {
        lookupStrings = new String[] {
                "".intern(),
                "".intern(),
                   };
    }

}
