package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Class for hIST chunk.
 */
public class hISTchunk extends PngChunk {
    public static final String NAME = decryptChars(decryptString(""));
    public static final int TYPE = name2int(decryptChars(decryptString("")));

    /**
     * Create hIST chunk from given data.
     *
     * @param data chunk data
     */
    public hISTchunk(byte[] data) {
        super(TYPE, data);
    }

    /**
     * Read hIST chunk data.
     *
     * @param input       {@link RandomAccessInput} with hIST data
     * @param filePointer position in input
     * @param chunkLength chunk length without length, name and checksum fields
     * @throws IOException I/0 error
     */
    public hISTchunk(RandomAccessInput input, long filePointer, int chunkLength) throws IOException {
        super(TYPE, input, filePointer, chunkLength);// read data and initialize fields
    }

    private static char[] decryptString(String val) {
        char arr[] = val.toCharArray();
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 102);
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
                    arr2[j] = (char) (c ^ 2);
                    break;
                case 1:
                    arr2[j] = (char) (c ^ 104);
                    break;
                case 2:
                    arr2[j] = (char) (c ^ 68);
                    break;
                case 3:
                    arr2[j] = (char) (c ^ 122);
                    break;
                default:
                    arr2[j] = (char) (c ^ 102);
                    break;
            }
            i++;
            if (nonEmpty ? i < arr.length : i <= arr.length)
                continue;
            return new String(arr).intern();
        }
    }
}
