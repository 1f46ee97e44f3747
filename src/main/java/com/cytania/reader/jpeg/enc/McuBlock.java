/*
 * Holds the DCT blocks of one MCU in a three-level short array.
 */
package com.cytania.reader.jpeg.enc;

/**
 * The DCT blocks of one MCU of a DCTImage.
 */
class McuBlock {
    short[][][] blocks;
}
