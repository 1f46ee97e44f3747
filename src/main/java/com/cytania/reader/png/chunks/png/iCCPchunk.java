/*
 * Holds an embedded colour profile chunk whose data is a profile name, a zero separator, a
 * one-byte compression flag and the compressed profile. The public name-and-profile constructor
 * compresses the profile and delegates to a private constructor, which lays out those bytes and
 * computes the checksum. The two parsing constructors take the reverse path: they split the data
 * at the separator, reject any compression value other than zero and decompress the remainder into
 * profileData, which getProfileStream then serves.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class iCCPchunk extends PngChunk {

    public static final String NAME = decode(preDecode(""));

    public static final int TYPE = PngChunk.name2int(decode(preDecode("")));

    protected String profileName;
    protected byte compression;

    private byte[] profileData;

    /** Error message for unsupported compression, followed by the charset of the profile name. */
    private static final String[] strings = {decode(preDecode("")), decode(preDecode(""))};

    /**
     * @param name        profile name
     * @param profileData ICC profile
     */
    public iCCPchunk(String name, byte[] profileData) {
        // The this(...) call has to come first, so the uncompressed profile is stored only after
        // the delegated constructor has built and checksummed the chunk data.
        this(encodeProfileName(name), Zlib.compress(profileData));
        this.profileData = profileData;
    }

    private iCCPchunk(byte[] profileNameBytes, byte[] compressedProfileData) {
        // Length counts the name, the compressed profile and two more bytes for the separator and
        // compression byte; a 4-byte name with 100 compressed bytes gives 106. This super
        // constructor leaves data unset, so fillData below allocates it.
        super(TYPE, profileNameBytes.length + compressedProfileData.length + 2);

        this.profileName = decodeProfileName(profileNameBytes);
        // Set before fillData because the byte written right after the separator is this field.
        this.compression = 0;

        fillData(profileNameBytes, compressedProfileData);
    }

    private void fillData(byte[] name, byte[] compressedProfileData) {
        data = new byte[length];
        for (int i = 0; i < name.length; i++) {
            writebyte(name[i]);
        }
        writebyte(0);
        writebyte(compression);
        // After the name, separator and compression byte, the write cursor p.p equals the name
        // length plus two, which is where the compressed profile begins.
        System.arraycopy(compressedProfileData, 0, data, p.p, compressedProfileData.length);
        checksum = computeChecksum();
    }

    public iCCPchunk(byte[] buf) {
        super(TYPE, buf);

        // Index of the first zero byte within the first 79 bytes; for a 4-byte name the
        // compression byte sits at index 5 and the compressed profile starts at index 6.
        int i = getNameLength();
        profileName = new String(buf, 0, i);
        compression = buf[i + 1];
        if (getCompression() != 0) {
            throw new InternalError(strings[0]);
        }

        i += 2;
        profileData = Zlib.decompress(buf, i, buf.length - i);
    }

    public iCCPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);

        // Same split as the array constructor, applied to the data the super constructor read from
        // the input.
        int i = getNameLength();
        profileName = new String(data, 0, i);
        compression = data[i + 1];
        if (getCompression() != 0) {
            throw new InternalError(strings[0]);
        }

        i += 2;
        profileData = Zlib.decompress(data, i, data.length - i);
    }

    public InputStream getProfileStream() {
        return new ByteArrayInputStream(profileData);
    }


    private static byte[] encodeProfileName(String name) {
        byte[] buff;
        try {
            buff = name.getBytes(strings[1]);
        } catch (UnsupportedEncodingException e) {
            Debug.print(e);
            // An unsupported charset yields an empty name, so the chunk data then starts directly
            // with the separator.
            buff = new byte[0];
        }
        return buff;
    }

    private static String decodeProfileName(byte[] buff) {
        String s;
        try {
            s = new String(buff, strings[1]);
        } catch (UnsupportedEncodingException e) {
            Debug.print(e);
            s = "";
        }
        return s;
    }


    public String getProfileName() {
        return profileName;
    }

    public byte getCompression() {
        return compression;
    }

    /** Unmasks the first character of a string shorter than two characters. */
    private static char[] preDecode(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            // A one-character input is XORed here and again by decode with its position-0 key.
            cs[0] ^= 0x60;
        }
        return cs;
    }

    /** XORs every character with a repeating five-value key and interns the result. */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 96;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
