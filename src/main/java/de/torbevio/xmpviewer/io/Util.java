/*
 * Static file helpers: list the plain files of one directory that a FileFilter accepts, and cut
 * the suffix off a file name.
 */
package de.torbevio.xmpviewer.io;

import java.io.File;
import java.util.Vector;

/**
 * Hilfsmethoden für Dateien.
 */
public class Util {

    private Util() {
    }

    /**
     * Liefert die Dateien eines Verzeichnisses, die der Filter annimmt (keine Unterverzeichnisse).
     *
     * @param directory Verzeichnis
     * @param filter    Dateifilter
     * @return Dateien oder null, wenn das Verzeichnis nicht gelesen werden kann
     */
    public static File[] getFiles(String directory, FileFilter filter) {
        final File[] files = new File(directory).listFiles(filter);
        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            return null;
        }
        final Vector<File> result = new Vector<File>(files.length);
        for (File file : files) {
            // The filter is applied to directories too, so they are removed here.
            if (file.isFile()) {
                result.add(file);
            }
        }
        return result.toArray(new File[result.size()]);
    }

    /**
     * Liefert den Dateinamen ohne Suffix, z.B. "bild" für "bild.jpg".
     *
     * @param fileName Dateiname
     * @return Präfix; ohne Punkt der ganze Name
     */
    public static String getPrefix(String fileName) {
        final int indexSuffixDelim = fileName.lastIndexOf('.');
        // Cuts at the last dot, so "a.b.jpg" gives "a.b".
        return indexSuffixDelim < 0 ? fileName : fileName.substring(0, indexSuffixDelim);
    }
}
