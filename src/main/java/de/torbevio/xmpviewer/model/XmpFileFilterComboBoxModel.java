/*
 * Builds the fixed list of file-name filters offered in a combo box: seven XmpFileFilter entries,
 * each pairing a localized description from Messages with a FileFilter made of one or more regular
 * expressions joined by a semicolon. The constructor adds them once, in a fixed order. The
 * combined entries reuse the pattern builders of the single ones, so changing a pattern builder
 * changes every entry built from it. The image entry takes its suffixes from ThumbnailPanel, so it
 * follows whatever suffixes that view reports.
 */
package de.torbevio.xmpviewer.model;

import de.torbevio.xmpviewer.io.FileFilter;
import de.torbevio.xmpviewer.resource.Messages;
import de.torbevio.xmpviewer.view.ThumbnailPanel;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

/**
 * ComboboxModel to filter XMP files for the file names.
 *
 * @see XmpFileFilter
 *
 */
public class XmpFileFilterComboBoxModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public XmpFileFilterComboBoxModel() {
        // An empty DefaultComboBoxModel selects the first element added, so the XMP-only filter
        // starts out selected.
        addFilePatterns();
    }

    /**
     * Returns the delimiter of all filter patterns.
     *
     * @return the delimiter as string.
     *
     */
    public static String getFileFilterPatternDelimiter() {
        // Every FileFilter created below receives this same separator along with its joined
        // pattern string.
        return FILE_FILTER_PATTERN_DELIMITER;
    }

    /* Adds the filter patterns.
     *
     * @see XmpFileFilter
     */
    private void addFilePatterns() {
        // This order is the display order in the combo box, and each call builds a new filter
        // object.
        addElement(getXmpFileFilter());
        addElement(getImagesFileFilter());
        addElement(getImagesAndXmpFileFilter());
        addElement(getAllFilesFilter());
        addElement(getTiffFileFilter());
        addElement(getJpegFileFilter());
        addElement(getTiffAndJpegFileFilter());
    }

    private XmpFileFilter getAllFilesFilter() {
        // The single expression .* accepts any file name.
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.0"),
                                 new FileFilter(".*", FILE_FILTER_PATTERN_DELIMITER)); // NOI18N
    }

    private XmpFileFilter getTiffAndJpegFileFilter() {
        // Joins the TIFF and JPEG builders into one string of four expressions:
        // .*\\.[Tt][Ii][Ff];.*\\.[Tt][Ii][Ff][Ff];.*\\.[Jj][Pp][Gg];.*\\.[Jj][Pp][Ee][Gg].
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.1"),
                                 new FileFilter(
                                 getTiffFileFilterPattern() +
                                 FILE_FILTER_PATTERN_DELIMITER +
                                 getJpegFileFilterPattern(),
                                 FILE_FILTER_PATTERN_DELIMITER));
    }

    private XmpFileFilter getJpegFileFilter() {
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.2"),
                                 new FileFilter(getJpegFileFilterPattern(),
                                                FILE_FILTER_PATTERN_DELIMITER));
    }

    private XmpFileFilter getTiffFileFilter() {
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.3"),
                                 new FileFilter(getTiffFileFilterPattern(),
                                                FILE_FILTER_PATTERN_DELIMITER));
    }

    private XmpFileFilter getImagesAndXmpFileFilter() {
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.4"),
                                 new FileFilter(
                                 getImagesFileFilterPattern()
                                 + FILE_FILTER_PATTERN_DELIMITER
                                 + getXmpFileFilterPattern(),
                                 FILE_FILTER_PATTERN_DELIMITER));
    }

    private XmpFileFilter getXmpFileFilter() {
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.5"),
                                 new FileFilter(getXmpFileFilterPattern(),
                                 FILE_FILTER_PATTERN_DELIMITER));
    }

    private String getXmpFileFilterPattern() {
        // The character classes accept the suffix in any mix of upper and lower case, for example
        // both .xmp and .XmP.
        return ".*\\.[Xx][Mm][Pp]"; // NOI18N
    }

    private XmpFileFilter getImagesFileFilter() {
        return new XmpFileFilter(Messages.getString("XmpFileFilterComboBoxModel.6"),
                                 new FileFilter(getImagesFileFilterPattern(),
                                 FILE_FILTER_PATTERN_DELIMITER));
    }

    private String getImagesFileFilterPattern() {

        // Suffixes are inserted unchanged, so their case is not widened the way the fixed patterns
        // below widen it. The delimiter goes only between entries: suffixes png and gif give
        // .*\\.png;.*\\.gif, and an empty suffix collection gives an empty string.
        Iterator<String> it = ThumbnailPanel.getSupportedFileTypeSuffixes().iterator();
        StringBuffer filterPattern = new StringBuffer();

        while (it.hasNext()) {
            filterPattern.append(".*\\." // NOI18N
                                 + it.next() + (it.hasNext() ? FILE_FILTER_PATTERN_DELIMITER
                                            : ""));
        }

        return filterPattern.toString();
    }

    private String getJpegFileFilterPattern() {
        // Covers both the three-letter and the four-letter JPEG suffix as two delimiter-separated
        // expressions.
        return ".*\\.[Jj][Pp][Gg]" + FILE_FILTER_PATTERN_DELIMITER + // NOI18N
               ".*\\.[Jj][Pp][Ee][Gg]"; // NOI18N
    }

    private String getTiffFileFilterPattern() {
        return ".*\\.[Tt][Ii][Ff]" + FILE_FILTER_PATTERN_DELIMITER + // NOI18N
               ".*\\.[Tt][Ii][Ff][Ff]"; // NOI18N
    }
    /**
     * As a compile-time constant it is already usable by the constructor and the builders above,
     * even though it is declared last.
     */
    private static final String FILE_FILTER_PATTERN_DELIMITER = ";";
}
