/*
 * Hashes a char array window from start over length chars, multiplying the running hash by 31
 * before adding each char.
 */
package com.cytania.reader.qp;

/**
 * Calculates hash of char[].
 */
class CharArrayHasher extends RangeHashCoder {
    public int hashcode(Object key) {
        char[] chars = (char[]) key;
        int h = 0;
        if (length == 0) {
            length = chars.length - start - 1;
        }
        for (int i = 0; i < length; i++) {
            h = 31 * h + chars[i + start];
        }
        return h;
    }
}
