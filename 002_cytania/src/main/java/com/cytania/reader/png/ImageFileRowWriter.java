/*
 * Builds a PNG header from an ImageFile's image info and feeds that image's pixel array to the
 * encoder. The constructor picks the PNG color type from the samples per pixel, installs a new
 * IHDR header on the encoder and sets its row and pixel byte sizes, so it must run before
 * writeRows. writeRows then fetches the pixel array for the chosen image index and hands it to the
 * shared send loop.
 */
package com.cytania.reader.png;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;
import com.cytania.reader.png.chunks.png.IHDRchunk;

import java.io.IOException;

/**
 * Writes rows from ImageFile.<br>
 */
class ImageFileRowWriter extends PngRowWriter {

    ImageFile imageFile;
    int imageIndex;

    private static final String[] STRINGS = {decode(""), decode("")};

    // strings are stored XOR-encoded
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    public ImageFileRowWriter(PngEncoder encoder, ImageFile imageFile, int imageIndex) throws IOException {
        super(encoder);
        this.imageFile = imageFile;
        this.imageIndex = imageIndex;
        ImageInfo imageInfo = imageFile.getImageInfo(imageIndex);
        ColorInfo colorInfo = imageInfo.colorInfo;
        // The bit depth is read for this image index and passed unchanged into the header.
        int bitDepth = colorInfo.getBitsPerSample(imageIndex);
        // PNG color types: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6 RGB with alpha
        int colorType;
        switch (colorInfo.samplesPerPixel) {
            case 1:
                // With one sample per pixel, palette type 3 is chosen only when the first color
                // name equals STRINGS[0]; any other name gives grayscale type 0.
                if (colorInfo.getColorNames()[0].equals(STRINGS[0])) {
                    colorType = 3;
                } else {
                    colorType = 0;
                }
                break;
            case 2:
                colorType = 4;
                break;
            case 3:
                colorType = 2;
                break;
            case 4:
                colorType = 6;
                break;
            // Any sample count outside 1 to 4 fails with a RuntimeException that carries the
            // count.
            default:
                throw new RuntimeException(
                        STRINGS[1] + colorInfo.samplesPerPixel);
        }
        width = imageInfo.width;
        height = imageInfo.height;
        encoder.header = new IHDRchunk(width, height, bitDepth, colorType, 0);
        // Sizes round up to whole bytes: width 10, depth 8 and 3 samples give (240+7)/8 = 30 row
        // bytes and (24+7)/8 = 3 bytes per pixel.
        encoder.rowBytes = (encoder.header.width * encoder.header.bitDepth * Chunks.getSPP(encoder.header.colorType) + 7) / 8;
        encoder.bytesPerPixel = (encoder.header.bitDepth * Chunks.getSPP(encoder.header.colorType) + 7) / 8;
    }

    void writeRows() throws IOException {
        ImageProcOptions options = new ImageProcOptions(imageFile);
        options.setIndex(imageIndex);
        send(Cytania.getAsArray(options));
    }
}
