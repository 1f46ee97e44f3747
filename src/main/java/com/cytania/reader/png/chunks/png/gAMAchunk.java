package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

/**
 * Class for gAMA chunk.
 */
/*
    Name
        gAMA (image gamma)
    format
        Value of image_gamma times 100000.
*/
public class gAMAchunk extends PngChunk {
    public static final String NAME = decryptChars(decryptString(""));
    public static final int TYPE = name2int(decryptChars(decryptString("")));

    public static final int DEFAULT_GAMMA = 45455;
    public final int igamma;
    public final double gamma;

    /**
     * Create new gAMA chunk.
     *
     * @param igamma gamma value times 100000
     */
    public gAMAchunk(int igamma) {
        super(TYPE, 4);
        this.igamma = igamma;
        data = new byte[length];
        gamma = igamma / 100000d;
        Transformer.intToByte(igamma, data, 0, true);
        checksum = computeChecksum();
    }

    /**
     * Create gAMA chunk from data.
     *
     * @param data chunk data
     */
    public gAMAchunk(byte[] data) {
        super(TYPE, data);// initialize fields
        igamma = readInt();
        gamma = igamma / 100000d;
    }

    /**
     * Create gAMA chunk from input
     *
     * @param input       {@link RandomAccessInput} with gAMA data
     * @param filePointer position in input
     * @param chunkLength chunk length
     * @throws IOException I/0 error
     */
    public gAMAchunk(RandomAccessInput input, long filePointer, int chunkLength) throws IOException {
        super(TYPE, input, filePointer, chunkLength);// read data and initialize fields
        if (data == null || data.length < 4) {
            throw new IOException("Chunk data too short: " + chunkLength);
        }
        igamma = (data[0] & 0xff) << 24 |
                (data[1] & 0xff) << 16 |
                (data[2] & 0xff) << 8 |
                (data[3] & 0xff);
        gamma = igamma / 100000d;
    }

    private static char[] decryptString(String val) {
        char arr[] = val.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 96);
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
                    arr2[j] = (char) (c ^ 51);
                    break;
                case 1:
                    arr2[j] = (char) (c ^ 67);
                    break;
                case 2:
                    arr2[j] = (char) (c ^ 106);
                    break;
                case 3:
                    arr2[j] = (char) (c ^ 48);
                    break;
                default:
                    arr2[j] = (char) (c ^ 96);
                    break;
            }
            i++;
            if (nonEmpty ? i < arr.length : i <= arr.length)
                continue;
            return new String(arr).intern();
        }
    }
}
