package com.cytania.reader.tiff.type;

/**
 * Names of the properties a blob of image data carries for the TIFF writer.
 */
public class Key {
    public static final Key COMPRESSION = new Key("compression");

    final String name;

    public Key(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
