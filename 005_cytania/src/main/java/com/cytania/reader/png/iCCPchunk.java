/*
 * Reads an iCCP chunk, which holds a zero-terminated profile name, one compression-method byte and
 * then the compressed profile. Both constructors make the chunk bytes available, the file-based
 * one through fillData, and then parseProfile splits them. getProfile and getProfileName return
 * the parsed parts.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * iCCP - Embedded ICC profile
 * <p/>
 * NOTE: this does not do any ColorSpace transformation
 */
public class iCCPchunk extends AbstractChunk {
    public static final String NAME = "".toString();
    private String profileName;

    /**
     * Compression method; only 0 (deflate) is accepted.
     */
    private byte compressionMethod;

    private byte[] profileData;
    private static String errorMessage = "".toString();

    public iCCPchunk(int type, byte[] data, long dataOffset) {
        super(type, data, dataOffset);
        parseProfile();
    }

    public iCCPchunk(int type, RandomAccessRO in, long filePosition, int length) throws IOException {
        super(type, in, filePosition, length);
        fillData();
        parseProfile();
    }

    /**
     * For data "abc", 0, 0 and so on, the zero at index 3 gives nameEnd 2, so the name is "abc",
     * the method byte is at index 4 and inflation starts at index 5. A method other than 0, or a
     * chunk too short to hold the method byte, raises InternalError; if inflation fails the error
     * is printed and profileData stays null.
     */
    private void parseProfile() {

        // index of the last byte of the profile name
        int nameEnd = 0;
        for (int idx = 0; idx < data.length; idx++) {
            if (data[idx] == 0) {
                nameEnd = idx - 1;
                break;
            }
        }
        if (nameEnd + 2 >= data.length)
            throw new InternalError(errorMessage);
        profileName = new String(data, 0, nameEnd + 1);
        compressionMethod = data[nameEnd + 2];
        if (compressionMethod != 0)
            throw new InternalError(errorMessage);
        int start = nameEnd + 3;
        try {
            profileData = PngInflater.decompress(data, start, data.length - start);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] getProfile() {
        return profileData;
    }

    public String getProfileName() {
        return profileName;
    }
}
