/*
 * Base for key hash functions; charSum adds up character codes.
 */
package com.cytania.reader.qp;

public abstract class HashCoder {

    public abstract int hashcode(Object key);

    protected final static int charSum(String key) {
        final int l = key.length();
        return charSum(key, 0, l);
    }

    protected final static int charSum(String key, int offset, int length) {
        int r = 0;
        // Length 0 means to the end of the string: "abc" from offset 1 sums 98+99=197.
        if (length == 0) {
            length = key.length() - offset;
        }
        for (int i = 0; i < length; i++) {
            r += key.charAt(i + offset);
        }
        return r;
    }
}
