/*
 * Presents one ImageReader as an ImageFile that holds exactly one image and no thumbnails.
 */
package com.cytania.reader;

import java.io.IOException;

/**
 * Wrapper for single image domain <code>ImageFile</code>.
 */
public class ImageFileWrapper extends ImageFile
{
    ImageReader reader;

    /**
     * The superclass constructor runs its verification before the reader is stored. If that check
     * fails, it prints a message and exits the process.
     */
    public ImageFileWrapper(ImageReader reader) {
        this.reader = reader;
    }

    @Override
    public String getType() {
        return typeName;
    }

    @Override
    public int getImageCount() {
        return 1;
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }

    @Override
    public ImageInfo getImageInfo(int imageNumber) {
        // The image number is ignored, so every index, even an out-of-range one, returns the
        // wrapped reader's info.
        return reader.imageInfo;
    }

    @Override
    public ImageReader getImageReader(int index) {
        // Any index returns the same reader instance.
        return reader;
    }

    @Override
    public ImageReader getThumbnailReader(int number) throws IOException {
        // Always null, matching the thumbnail count of zero.
        return null;
    }


    /**
     * Decoded once when the class loads.
     */
    private static final String typeName = decode("");

    /*
     * XOR-decodes a stored string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, so the keys
        // repeat every five characters. Applying the method twice returns the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
