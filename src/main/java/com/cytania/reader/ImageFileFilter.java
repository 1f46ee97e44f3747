/*
 * Accepts names in the folder that are not directories and whose file ReaderFactory identifies as
 * a known format.
 */
package com.cytania.reader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of the slideshow folder whose format ReaderFactory identifies.
 */
class ImageFileFilter implements FilenameFilter {
    final ShowController controller;

    ImageFileFilter(ShowController controller) {
        this.controller = controller;
    }

    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        // A directory is rejected before identify is called, so identify only sees files.
        return !file.isDirectory() && ReaderFactory.identify(file) != null;
    }
}
