/*
 * Picks the pixel reader for an image's color type and builds the message prefix for the error
 * thrown on any other type.
 */
package com.cytania.reader.png;

class PixelReaderFactory {

    /**
     * Filled once by the static initializer.
     */
    private static String messagePrefix;

    // decodes the prefix of the error message for unsupported color types
    static {
        char[] chars = "".toCharArray();
        // Each character is XORed with a key that cycles with the index modulo 5 (13, 13, 24, 85,
        // 46), and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        messagePrefix = new String(chars).intern();
    }
    
    /**
     * Chooses the reader class by chunks.getColorType(): 0, 2, 3, 4 and 6 each get their own
     * reader. Any other value, such as 1, 5 or 7, throws RuntimeException with messagePrefix
     * followed by the number.
     */
    static PixelReader2 createReader(Chunks chunks) {
        int colorType = chunks.getColorType();
        switch(colorType) {
            case  0:
                return new GrayAlphaPixelReader(chunks);
            case  2:
                return new RgbAlphaPixelReader(chunks);
            case 3:
                return new IndexedPixelReader(chunks);
            case 4:
                return new GrayPixelReader(chunks);
            case 6:
                return new RgbPixelReader(chunks);
            default:
            throw new RuntimeException(messagePrefix + colorType);
        }
    }
}
