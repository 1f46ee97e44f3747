package de.torbevio.xmpviewer.model;

import de.torbevio.xmpviewer.io.FileFilter;

/**
 * A XMP file filter for the filenames of images, XMP files and folders.
 * It uses a regular expression for matching the filename of a file to the
 * filter.
 *
 * @see XmpFileFilterComboBoxModel
 *
 */
public class XmpFileFilter {

    private String description;
    private FileFilter fileFilter;

    /**
     * Constructor.
     *
     * @param description description to display
     * @param fileFilter the provided filter
     *
     */
    public XmpFileFilter(String description, FileFilter fileFilter) {
        this.description = description;
        this.fileFilter = fileFilter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (object instanceof XmpFileFilter) {
            XmpFileFilter otherType = (XmpFileFilter) object;
            // Equality rests on the description only; two filters with the same text but different
            // patterns count as equal.
            return otherType.description.equals(description);
        }

        // Lets a combobox lookup by display string find this filter, though String.equals never
        // returns true for this object, so the relation is not symmetric.
        if (object instanceof String) {
            String otherString = (String) object;
            return otherString.equals(this.toString());
        }

        return false;
    }

    @Override
    public String toString() {
        return description;
    }
}
