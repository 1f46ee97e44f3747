/*
 * Splits an iTXt chunk's data into keyword, compression flag and method, language tag, translated
 * keyword and text, and inflates the text when the flag is 1. Each constructor ends with parse,
 * after fillData in the stream form. Every field boundary comes from a zero-byte search with
 * indexOfByte, and the getters only return what parse stored.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * International textual data chunk.
 */
public class iTXtchunk extends AbstractChunk implements PNGTextChunk
{

    String keyword;
    boolean compressed;
    int compressionMethod;
    String languageTag;
    String translatedKeyword;
    String text;
    /**
     * Holds where the text starts in data. It is set only for uncompressed text and stays 0
     * otherwise.
     */
    int textOffset;

    public final static String NAME = decode("");
    public final static int MAX_KEYWORD_LENGTH = 79;

    public iTXtchunk(int length, byte[] data, long crc) throws IOException
    {
        super(length, data, crc);
        parse();
    }

    public iTXtchunk(int length, RandomAccessInput input, long crc, int offset) throws IOException
    {
        super(length, input, crc, offset);
        fillData();
        parse();
    }

    // Decodes a string stored in scrambled form.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void parse() throws IOException
    {
        int pos = 0;
        int i = indexOfByte((byte) 0, data, pos);
        keyword = new String(data, pos, i);
        // The flag and method sit right after the keyword's zero byte. With a five-byte keyword
        // ending in a zero at index 5, they are at indexes 6 and 7, and the language tag starts at
        // 8.
        compressed = data[i + 1] == 1;
        compressionMethod = data[i + 2];
        pos = i + 3;
        i = indexOfByte((byte) 0, data, pos);
        // Each length is measured from pos, the first byte after the previous separator, so two
        // zero bytes in a row give an empty string.
        languageTag = new String(data, pos, i - pos);
        pos = i + 1;
        i = indexOfByte((byte) 0, data, pos);
        translatedKeyword = new String(data, pos, i - pos);
        pos = i + 1;
        if (compressed) {
            // Compressed text is inflated by PngUtil.decompress over every byte after the last
            // separator, to the end of data.
            text = new String(PngUtil.decompress(data, pos, data.length - pos));
        } else {
            textOffset = pos;
            text = new String(data, pos, data.length - pos);
        }
    }

    /**
     * Scans forward from start and returns the first index holding b, or -1 when b does not occur.
     */
    private static int indexOfByte(byte b, byte[] data, int start)
    {
        for (int i = start; i < data.length; i++) {
            byte b1 = data[i];
            if (b1 == b)
                return i;
        }
        return -1;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getLanguageTag()
    {
        return languageTag;
    }

    public String getTranslatedKeyword()
    {
        return translatedKeyword;
    }

    public String getText()
    {
        return text;
    }
}
