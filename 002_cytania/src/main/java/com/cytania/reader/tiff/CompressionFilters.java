/*
 * Maps a TIFF compression tag value to a stream wrapper: getDecoderFilter wraps compressed input
 * in the matching decompressor, and getEncoderFilter wraps raw input in a compressing stream. A
 * null Compression counts as value 1, which returns the input unchanged. Options for the fax
 * codecs come from the params table under keys held in STRINGS. Any value without a case ends in
 * an IOException carrying one of the restored messages.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

class CompressionFilters {

    private static final String[] STRINGS;

    // parameter keys and messages are stored scrambled and restored on class load
    static {
        STRINGS = new String[] {unscramble(""), unscramble(""), unscramble(""), unscramble("")};
    }

    /**
     * Restores a string by XORing each char with one of five fixed keys, picked by its position
     * modulo 5. It then interns the result so it can serve as a table key.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static InputStream getDecoderFilter(InputStream in,
                                               Compression comp, Hashtable params) throws IOException {
        int compv = comp != null ? comp.value : 1;
        switch (compv) {
            case 1: {
                return in;
            }
            case 2: {
                // Unboxing the looked-up option into the int constructor parameter throws
                // NullPointerException if params holds no entry for that key.
                Integer options = (Integer) params.get(STRINGS[1]);
                return new FaxDecoderInputStream(new IFaxDecoder(), in,
                        options);
            }
            case 5: {
                return new LZWInputStream(in);
            }
            // Both tag values share one zlib inflater.
            case 8:
            case 32946: {
                return new InflaterInputStream(in);
            }
            case 32773: {
                return new PackBitsInputStream(in);
            }
            default:
                break;
        }
        throw new IOException(STRINGS[0]);
    }

    public static InputStream getEncoderFilter(InputStream in,
                                               Compression comp, Hashtable params) throws IOException {
        int compv = comp != null ? comp.value : 1;
        switch (compv) {
            case 1: {
                return in;
            }
            case 2: {
                Integer mkf = (Integer) params.get(STRINGS[1]);
                Integer mkb = (Integer) params.get(STRINGS[2]);
                // Both options must be present, because a missing one throws NullPointerException
                // on intValue.
                return new IFaxEncoder(in, mkf.intValue(), mkb.intValue());
            }
            case 8:
            case 32946: {
                return new DeflaterXFilterInputStream(in, params);
            }
            case 32773: {
                return new PackBitsXFilterInputStream(in, params);
            }
            default:
                break;
        }
        // Value 5 has a decoder but no encoder, so it lands here too.
        throw new IOException(STRINGS[3]);
    }

}
