package com.cytania.reader.jpeg;

/**
 * Common type of the JPEG readers and decoders (and of the JPEG 2000 constants).
 */
public interface JpegConstants {
}
