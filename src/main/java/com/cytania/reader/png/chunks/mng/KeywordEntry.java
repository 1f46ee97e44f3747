/*
 * Plain data holder: package-visible fields, no behaviour of its own.
 */
package com.cytania.reader.png.chunks.mng;

/**
 * One entry of a DBYK chunk: chunk name, polarity and keyword.
 */
class KeywordEntry {
    byte[] name;
    int polarity;
    String keyword;
}
