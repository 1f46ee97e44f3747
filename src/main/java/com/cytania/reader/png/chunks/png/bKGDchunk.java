package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Class for bKGD chunk.
 */
public class bKGDchunk extends PngChunk {
    public static final String NAME = decryptChars(decryptString(""));
    public static final int TYPE = name2int(decryptChars(decryptString("")));

    short[] colors;

    /**
     * Build bKGD chunk from byte array
     *
     * @param data      byte array
     * @param colorType colorType
     */
    public bKGDchunk(byte[] data, int colorType) {
        super(TYPE, data);
        parseColor(colorType);
    }

    /**
     * Build bKGD chunk from input source
     *
     * @param input       {@link RandomAccessInput }
     * @param filePointer bKGD chunk offset
     * @param colorType   color type
     * @param chunkLength chunk length
     * @throws IOException IO error
     */
    public bKGDchunk(RandomAccessInput input, int colorType, long filePointer, int chunkLength) throws IOException {
        super(TYPE, input, filePointer, chunkLength);// read data and initialize fields
        int required = colorDataLength(colorType);
        if (required > 0 && (data == null || data.length < required)) {
            throw new IOException("Chunk data too short: " + chunkLength);
        }
        parseColor(colorType);
    }

    private static int colorDataLength(int colorType) {
        switch (colorType) {
            case 0:
                return 2;
            case 2:
                return 6;
            case 3:
                return 1;
            default:
                return 0;
        }
    }

    private void parseColor(int colorType) {
        switch (colorType) {
            case 0:// Greyscale
                colors = new short[]{(short) readShort()};
                break;
            case 2:// RGB
                colors = new short[]{(short) readShort(), (short) readShort(), (short) readShort()};
                break;
            case 3:// palette
                colors = new short[]{(short) readByte()};
                break;
        }
    }

    /**
     * Get background colors.<br>
     * In case of indexed PNG array contains only one value.<br>
     * If color type is not greyscale, RGB or palette, background color is not set.
     *
     * @return background colors
     */
    public short[] getColor() {
        return colors.clone();
    }

    private static char[] decryptString(String val) {
        char arr[] = val.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 56);
        }
        return arr;
    }

    private static String decryptChars(char[] arr) {
        int i = 0;
        if (arr.length == 0) return new String(arr).intern();
        for (boolean nonEmpty = i < arr.length; ; ) {
            char arr2[] = arr;
            int j = i;
            final char c = arr2[j];
            switch (i % 5) {
                case 0:
                    arr2[j] = (char) (c ^ 60);
                    break;
                case 1:
                    arr2[j] = (char) (c ^ 46);
                    break;
                case 2:
                    arr2[j] = (char) (c ^ 38);
                    break;
                case 3:
                    arr2[j] = (char) (c ^ 43);
                    break;
                default:
                    arr2[j] = (char) (c ^ 56);
                    break;
            }
            i++;
            if (nonEmpty ? i < arr.length : i <= arr.length)
                continue;
            return new String(arr).intern();
        }
    }
}
