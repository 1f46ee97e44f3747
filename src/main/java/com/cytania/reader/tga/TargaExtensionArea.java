/*
 * Reads the fixed fields of the extension area in file order. The caller must first seek to its
 * start and set the byte order, as TargaReader does. Text fields are kept as raw byte arrays,
 * neither trimmed nor converted.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * The extension area of a TGA 2.0 file (little endian), read from the stream's position.
 */
class TargaExtensionArea {
    int size;
    byte[] authorName = new byte[41];
    byte[] authorComments = new byte[324];
    /** month, day, year, hour, minute, second */
    int[] dateTime = new int[6];
    byte[] jobName = new byte[41];
    /** hours, minutes, seconds */
    int[] jobTime = new int[3];
    byte[] softwareId = new byte[41];
    int softwareVersion;
    int softwareVersionLetter;
    int keyColor;
    int pixelAspectNumerator;
    int pixelAspectDenominator;
    int gammaNumerator;
    int gammaDenominator;
    long colorCorrectionOffset;
    long postageStampOffset;
    long scanLineOffset;
    int attributesType;

    /**
     * 495 bytes are consumed in all: 2 for size, 41 and 324 of text, 12 of date, 41, 6 of job
     * time, 41, 3 of version, 4 of key colour, 8 of aspect and gamma, 12 of offsets and 1
     * attribute byte.
     */
    TargaExtensionArea(RandomAccessInput ro) throws IOException {
        size = ro.readUnsignedShort();
        ro.readFully(authorName);
        ro.readFully(authorComments);
        for (int i = 0; i < dateTime.length; i++) {
            dateTime[i] = ro.readUnsignedShort();
        }
        ro.readFully(jobName);
        for (int i = 0; i < jobTime.length; i++) {
            jobTime[i] = ro.readUnsignedShort();
        }
        ro.readFully(softwareId);
        softwareVersion = ro.readUnsignedShort();
        softwareVersionLetter = ro.readUnsignedByte();
        keyColor = ro.readInt();
        pixelAspectNumerator = ro.readUnsignedShort();
        pixelAspectDenominator = ro.readUnsignedShort();
        gammaNumerator = ro.readUnsignedShort();
        gammaDenominator = ro.readUnsignedShort();
        // Masking keeps the 32-bit offsets unsigned, so a stored 0xFFFFFFFF becomes 4294967295
        // instead of -1.
        colorCorrectionOffset = ro.readInt() & 0xffffffffL;
        postageStampOffset = ro.readInt() & 0xffffffffL;
        scanLineOffset = ro.readInt() & 0xffffffffL;
        attributesType = ro.readUnsignedByte();
    }
}
