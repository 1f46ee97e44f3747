/*
 * Plain holder pairing a byte array with an int length, without methods or checks.
 */
package com.cytania.reader.tiff;

class ByteBlock {

    int length;

    byte[] data;
}
