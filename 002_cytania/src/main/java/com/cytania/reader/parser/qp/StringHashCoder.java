package com.cytania.reader.parser.qp;

/**
 * Hashes the key's String.valueOf text as h = 33 * h + c over all its chars.
 */
class StringHashCoder extends HashCoder {
    public int hashcode(Object key) {
        String str = String.valueOf(key);
        int h = 0;
        for (int i = 0; ((i < str.length()) && (QuickParser.stopFlag == 0)); i++) {
            h = 33 * h + str.charAt(i);
        }
        return h;
    }
}
