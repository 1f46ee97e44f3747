package com.cytania.reader.marker;

/**
 * Common type of the JFIF/EXIF marker readers.
 */
public interface JFIFConstants {
}
