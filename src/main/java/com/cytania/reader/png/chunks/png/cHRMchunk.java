package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * Class for cHRM chunk.
 */
/*
    Name
        cHRM (chromaticity coordinates)
    format
        x_white (4 bytes): White point x.
        y_white (4 bytes): White point y.
        x_red (4 bytes): Red x.
        y_red (4 bytes): Red y.
        x_green (4 bytes): Green x.
        y_green (4 bytes): Green y.
        x_blue (4 bytes): Blue x.
        y_blue (4 bytes): Blue y.
*/
public class cHRMchunk extends PngChunk {
    public static final String NAME = decryptChars(decryptString(""));
    public static final int TYPE = name2int(decryptChars(decryptString("")));

    public static final int DEFAULT_WHITE_POINT_X = 31270;
    public static final int DEFAULT_WHITE_POINT_Y = 32900;
    public static final int DEFAULT_RED_X = 64000;
    public static final int DEFAULT_RED_Y = 33000;
    public static final int DEFAULT_GREEN_X = 30000;
    public static final int DEFAULT_GREEN_Y = 60000;
    public static final int DEFAULT_BLUE_X = 15000;
    public static final int DEFAULT_BLUE_Y = 6000;
    public final int whitePointX, whitePointY, redX, redY, greenX, greenY, blueX, blueY;

    /**
     * Create new cHRM chunk with given values
     *
     * @param whitePointX white point x
     * @param whitePointY white point y
     * @param redX        red x
     * @param redY        red y
     * @param greenX      green x
     * @param greenY      green y
     * @param blueX       blue x
     * @param blueY       blue y
     */
    public cHRMchunk(int whitePointX, int whitePointY, int redX, int redY, int greenX, int greenY,
                     int blueX, int blueY) {
        super(TYPE, 4 * 8);
        this.whitePointX = whitePointX;
        this.whitePointY = whitePointY;
        this.redX = redX;
        this.redY = redY;
        this.greenX = greenX;
        this.greenY = greenY;
        this.blueX = blueX;
        this.blueY = blueY;

        int i[] = new int[]{whitePointX, whitePointY, redX, redY, greenX, greenY, blueX, blueY};
        data = new byte[length];

        Transformer.intToByte(i, 0, data, 0, true);
        checksum = computeChecksum();
    }

    /**
     * Create cHRM chunk from data array
     *
     * @param data array with cHRM data
     */
    public cHRMchunk(byte[] data) {
        super(TYPE, data);// initialize fields
        whitePointX = readInt();
        whitePointY = readInt();
        redX = readInt();
        redY = readInt();
        greenX = readInt();
        greenY = readInt();
        blueX = readInt();
        blueY = readInt();
    }

    /**
     * Create cHRM chunk from {@link RandomAccessInput}
     *
     * @param input       {@link RandomAccessInput} with cHRM data
     * @param filePointer position in input
     * @param chunkLength chunk length, without chunk name and checksum
     * @throws IOException IO error
     */
    public cHRMchunk(RandomAccessInput input, long filePointer, int chunkLength) throws IOException {
        super(TYPE, input, filePointer, chunkLength);// read data and initialize fields
        if (data == null || data.length < 4 * 8) {
            throw new IOException("Chunk data too short: " + chunkLength);
        }
        whitePointX = readInt();
        whitePointY = readInt();
        redX = readInt();
        redY = readInt();
        greenX = readInt();
        greenY = readInt();
        blueX = readInt();
        blueY = readInt();
    }

    private static char[] decryptString(String val) {
        char arr[] = val.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 105);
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
                    arr2[j] = (char) (c ^ 33);
                    break;
                case 1:
                    arr2[j] = (char) (c ^ 105);
                    break;
                case 2:
                    arr2[j] = (char) (c ^ 14);
                    break;
                case 3:
                    arr2[j] = (char) (c ^ 49);
                    break;
                default:
                    arr2[j] = (char) (c ^ 105);
                    break;
            }
            i++;
            if (nonEmpty ? i < arr.length : i <= arr.length)
                continue;
            return new String(arr).intern();
        }
    }
}
