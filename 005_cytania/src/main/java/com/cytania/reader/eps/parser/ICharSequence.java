/*
 * The minimal char access shared by the byte-backed and list-backed sequences.
 */
package com.cytania.reader.eps.parser;

public interface ICharSequence {
    char charAt(int index);
    int length();
    ICharSequence subSequence(int start, int end);
    String toString();
}
