package com.cytania.reader.parser.qp;

/**
 * Hashes a key's text by its char sum over the start and length range.
 */
class CharSumHashCoder extends RangeHashCoder {

    public int hashcode(Object key) {
        return HashCoder.charSum(String.valueOf(key), start, length);
    }

}
