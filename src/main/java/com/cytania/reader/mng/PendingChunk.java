/*
 * Groups a chunk name, a byte buffer and an int offset, with no behaviour of its own.
 */
package com.cytania.reader.mng;

class PendingChunk {
    String name;
    byte[] buffer;
    int offset;
}
