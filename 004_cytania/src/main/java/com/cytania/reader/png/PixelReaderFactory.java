/*
 * Chooses the PixelReader that fits the PNG's color type, as reported by the given PngReader, and
 * passes that PngReader to the reader's constructor. Each call reads the color type again and
 * builds a new reader. Values other than 0, 2, 3, 4 and 6 end in an unchecked exception.
 */
package com.cytania.reader.png;

import java.io.IOException;

/**
 * Factory that creates right PixelReader implementation
 */
class PixelReaderFactory
{

    /**
     * Creates PixelReader
     *
     * @return PixelReader for right colorType
     * @throws java.io.IOException
     */
    static PixelReader createLineReader(PngReader pngReader) throws IOException
    {
        int colorType = pngReader.getColorType();
        switch (colorType) {
            case 0:
                return new GrayPixelReader(pngReader);
            case 2:
                return new RgbaPixelReader(pngReader);
            case 3:
                return new PalettePixelReader(pngReader);
            case 4:
                return new GrayAlphaPixelReader(pngReader);
            case 6:
                return new RgbPixelReader(pngReader);
            default:
                // This is a RuntimeException, so callers that handle only IOException will not
                // catch it. The rejected color type is appended to the message.
                throw new RuntimeException(errorMessage + colorType);
        }
    }

    private static String errorMessage = decode("");

    // Decodes a string stored in scrambled form.
    private static String decode(String s)
    {
        // Rebuilds the text by XOR-ing each character with one of five keys, chosen by its
        // position modulo 5. The result is interned, so equal messages share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
