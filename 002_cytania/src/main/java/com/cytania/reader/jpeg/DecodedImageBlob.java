/*
 * Presents a BaselineDecoder's output as a read-only Blob that can only be read as a stream. Each
 * getInputStream call wraps the decoder in a new JpegDecoderInputStream, while both random-access
 * get methods throw a RuntimeException and set and clear do nothing. The reported length is the
 * decoded sample count: width times height times components.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

class DecodedImageBlob extends Blob {
    BaselineDecoder decoder;

    private static final String errorMessage = decode("");

    // strings are stored in encoded form and decoded once at class load
    private static String decode(String encoded) {
        // Each char is XORed with a key chosen by its index modulo 5, cycling through five keys,
        // so applying the transform twice gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public DecodedImageBlob(BaselineDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public boolean writable() {
        return false;
    }

    @Override
    public void clear() {
    }

    @Override
    public void set(long position, byte[] b) throws IOException {
    }

    @Override
    public byte[] get(long position, int length) throws IOException {
        throw new RuntimeException(errorMessage);
    }

    @Override
    public int get(long position, byte[] b) throws IOException {
        throw new RuntimeException(errorMessage);
    }

    @Override
    protected long computeLength() throws IOException {
        // For example, a 640 by 480 image with 3 components reports 921600, one byte per sample.
        return decoder.imageWidth * decoder.imageHeight * decoder.getComponentCount();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new JpegDecoderInputStream(decoder);
    }
}
