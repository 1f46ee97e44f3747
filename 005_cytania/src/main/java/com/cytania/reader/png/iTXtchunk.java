/*
 * Parses an iTXt chunk into a keyword, a compression flag and method, a language tag, a translated
 * keyword and the text. Both constructors pass the bytes to parseFields, the file-based one after
 * fillData, and the getters return the parsed values.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class iTXtchunk extends AbstractChunk implements PNGTextChunk {

    public static final String NAME = "".toString();

    public static final int MAX_KEYWORD_LENGTH = 79;

    String keyword;
    boolean compressed;
    int compressionMethod;
    String languageTag;
    String translatedKeyword;
    String text;

    /**
     * The start of the uncompressed text within data; it stays 0 when the text was inflated.
     */
    int textOffset;

    public iTXtchunk(int type, byte[] data, long dataOffset) throws IOException {
        super(type, data, dataOffset);
        parseFields();
    }


    public iTXtchunk(int type, RandomAccessRO in, long filePosition, int length) throws IOException {
        super(type, in, filePosition, length);
        fillData();
        parseFields();
    }

    /**
     * Each zero-terminated field is read from pos, and a missing zero raises IOException. For the
     * bytes "k", 0, 0, 0, "en", 0, 0, "hi", this gives keyword "k", an uncompressed text, language
     * tag "en", an empty translated keyword and text "hi".
     */
    private void parseFields() throws IOException {
        int pos = 0;

        int idx = indexOf((byte) 0, data, pos);
        if (idx < 0 || idx + 2 >= data.length) {
            throw new IOException();
        }

        keyword = new String(data, pos, idx);

        // Only a flag of exactly 1 selects inflation; any other value leaves the text as raw
        // bytes, and the method byte is stored but not checked.
        compressed = data[idx + 1] == 1;
        compressionMethod = data[idx + 2];

        pos = idx + 3;
        idx = indexOf((byte) 0, data, pos);
        if (idx < 0) {
            throw new IOException();
        }
        languageTag = new String(data, pos, idx - pos);

        pos = idx + 1;
        idx = indexOf((byte) 0, data, pos);
        if (idx < 0) {
            throw new IOException();
        }
        translatedKeyword = new String(data, pos, idx - pos);

        pos = idx + 1;

        if (compressed) {
            text = new String(PngInflater.decompress(data, pos, data.length - pos));
        } else {
            textOffset = pos;
            text = new String(data, pos, data.length - pos);
        }

    }

    private static int indexOf(byte b, byte[] data, int pos) {

        for (int i = pos; i < data.length; i++) {
            if (data[i] == b) return i;
        }
        return -1;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLanguageTag() {
        return languageTag;
    }


    public String getTranslatedKeyword() {
        return translatedKeyword;
    }

    /**
     * Returns value for key
     *
     * @return value for key
     */
    public String getText() {
        return text;
    }
}
