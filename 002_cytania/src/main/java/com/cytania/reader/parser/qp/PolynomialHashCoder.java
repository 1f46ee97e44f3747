/*
 * Hashes a range of a char array as h = 33 * h + c; "ab" gives 33 * 97 + 98 = 3299.
 */
package com.cytania.reader.parser.qp;

class PolynomialHashCoder extends RangeHashCoder {
    public int hashcode(Object key) {
        char[] ca = (char[])key;
        int h = 0;
        // A zero length means the range runs to the end of the array.
        if (length == 0) length = ca.length - start;
        for (int i = 0; ((i < length) && (QuickParser.stopFlag == 0)); i++) {
            h = 33 * h + ca[i + start];
        }
        return h;
    }
}
