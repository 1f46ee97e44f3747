/*
 * Parses the fixed TGA header into fields, along with the raw colour map entries when a map is
 * present. getImageDataOffset then tells where the pixels begin. isTargaHeader tests a byte prefix
 * without a stream, using the same field offsets the constructor reads.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The 18-byte header of a TGA file (little endian), followed by the image ID and the colour map.
 */
class TargaHeader {
    int idLength;
    int colorMapType;
    int imageType;
    int colorMapFirst;
    int colorMapLength;
    int colorMapDepth;
    int xOrigin;
    int yOrigin;
    int width;
    int height;
    int pixelDepth;
    int descriptor;
    /** colour map entries as stored, null if the file has none */
    byte[] colorMapData;

    /**
     * Reads the header, the image ID and the colour map from the start of the stream.
     */
    TargaHeader(RandomAccessInput ro) throws IOException {
        ro.seek(0);
        // The fields below take 1+1+1+2+2+1+2+2+2+2+1+1 = 18 bytes, the fixed size
        // getImageDataOffset adds.
        idLength = ro.readUnsignedByte();
        colorMapType = ro.readUnsignedByte();
        imageType = ro.readUnsignedByte();
        colorMapFirst = ro.readUnsignedShort();
        colorMapLength = ro.readUnsignedShort();
        colorMapDepth = ro.readUnsignedByte();
        xOrigin = ro.readUnsignedShort();
        yOrigin = ro.readUnsignedShort();
        width = ro.readUnsignedShort();
        height = ro.readUnsignedShort();
        pixelDepth = ro.readUnsignedByte();
        descriptor = ro.readUnsignedByte();
        // The image ID is skipped, leaving the stream at the colour map or at the pixels.
        ro.skipBytes(idLength);
        if (colorMapType == 1) {
            // Only map type 1 loads a map. Entry size rounds the depth up to whole bytes: 256
            // entries take 256 * 2 = 512 bytes at 15 bits and 768 at 24 bits.
            colorMapData = new byte[colorMapLength * ((colorMapDepth + 7) / 8)];
            ro.readFully(colorMapData);
        }
    }

    /**
     * Offset of the pixel data: after the header, the image ID and the colour map.
     */
    long getImageDataOffset() {
        // With 18 header bytes, a 5-byte ID and a 768-byte map, the pixels start at 791.
        return 18 + idLength + (colorMapData == null ? 0 : colorMapData.length);
    }

    /**
     * Checks that the header's fields hold values a TGA header can hold.
     */
    static boolean isTargaHeader(byte[] data) {
        if (data == null || data.length < 18) {
            return false;
        }
        // Offsets 1, 2 and 16 are the map type, image type and pixel depth as the constructor
        // reads them; no other field is checked.
        int colorMapType = data[1] & 0xff;
        int imageType = data[2] & 0xff;
        int pixelDepth = data[16] & 0xff;
        if (colorMapType > 1) {
            return false;
        }
        switch (imageType) {
            case 1:
            case 2:
            case 3:
            case 9:
            case 10:
            case 11:
                break;
            default:
                return false;
        }
        switch (pixelDepth) {
            case 8:
            case 15:
            case 16:
            case 24:
            case 32:
                return true;
            default:
                return false;
        }
    }
}
