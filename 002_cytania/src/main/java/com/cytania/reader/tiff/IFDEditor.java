package com.cytania.reader.tiff;

/**
 * Editor of the Exif directories of a file opened for writing.
 */
public class IFDEditor {
    final EXIF exif;

    public IFDEditor(EXIF exif) {
        this.exif = exif;
    }
}
