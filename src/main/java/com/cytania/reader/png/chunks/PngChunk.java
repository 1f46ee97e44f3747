/*
 * Describes a PNG chunk: its type as an int or text, flags taken from the type, its data and
 * length, and how it writes itself to a DataOutput.
 */
package com.cytania.reader.png.chunks;

import java.io.DataOutput;
import java.io.IOException;

public interface PngChunk {
    String getTypeAsString();

    boolean isCritical();

    boolean isPublic();

    boolean isSaveToCopy();

    byte[] getData();

    int length();

    int getType();

    void write(DataOutput out) throws IOException;
}
