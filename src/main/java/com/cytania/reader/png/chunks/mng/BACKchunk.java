package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG extension
 * <p>
 * BACkground color chunk
 */
public class BACKchunk extends PngChunk {

    public static final String NAME;
    public static final int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    // Red, green, and blue give the background color to be used for areas 
    // that are not covered by any of the images.
    public final int red, green, blue;     // 16 bit
    /*
     * MandatoryFlag gives the priority of the BACK chunk relative to the background color (bKGD) chunks of the component MNG objects.
     *
     * If MandatoryFlag = 1: All component objects must have bKGD chunks; the color given in the BACK chunk must be used for all MNG objects that do not specify their own background color.
     */
    boolean mandatory;

    /*
     * If MandatoryFlag = 0: The decision to use the color given in the BACK chunk is optional.
     */

    /* ImageId gives the Object ID of a previously defined image object to be displayed in the background.
     */
    int imageId;

    boolean imageTiled;  // If ImageTiled is set to 1, the background image is tiled in both directions; if set to 0, only a single image is shown.


    public BACKchunk(byte[] data) {
        super(TYPE, data);
        int idx = 0;
        red = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        green = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        blue = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;

        if (data.length >= 7) {
            mandatory = data[idx++] != 0;
        }
        if (data.length >= 9) {
            imageId = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        }
        if (data.length == 10) {
            imageTiled = data[idx++] != 0;
        }
    }

    public BACKchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);
        int idx = 0;
        red = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        green = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        blue = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;

        if (data.length >= 7) {
            mandatory = data[idx++] != 0;
        }
        if (data.length >= 9) {
            imageId = ((data[idx++] & 0xFF) << 8) | data[idx++] & 0xFF;
        }
        if (data.length == 10) {
            imageTiled = data[idx++] != 0;
        }
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isImageTiled() {
        return imageTiled;
    }
}
