package de.torbevio.xmpviewer.model;

import de.torbevio.xmpviewer.resource.Messages;

import javax.swing.DefaultListModel;

/**
 * List Model for XMP Properties Filter  to get only a specific type of
 * xmp property set (e.g. IPTC).
 *
 */
public class XmpPropertiesFilterListModel extends DefaultListModel {

    private static final long serialVersionUID = 1L;

    /**
     * Konstruktor.
     */
    public XmpPropertiesFilterListModel() {
        addFilter();
    }

    /**
     * Method that adds additional filter to the property filter list model.
     * If more than one filter is added to a filter they are handled as single
     * filter. An XMP property matches the filter if its path matches any of
     * the added filters.
     *
     */
    private void addFilter() {

        // The "*" entry is first, so the default selection shows all properties.
        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.0"), "*")); // show all // NOI18N
        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.1"), "tiff:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.3"), "exif:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.5"), "xmp:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.7"), "aux:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.9"), "Iptc4xmpCore:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.11"), "xmpRights:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.13"), "dc:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.15"), "photoshop:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.17"), "crs:")); // NOI18N

        addElement(new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.19"), "lr:")); // NOI18N

        // Combined sets: a path matches if it starts with any listed prefix, here "dc:",
        // "Iptc4xmpCore:" or "lr:".
        XmpPropertiesFilter filterSet1 = new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.20"), "dc:"); // NOI18N
        filterSet1.addFilter("Iptc4xmpCore:"); // NOI18N
        filterSet1.addFilter("lr:"); // NOI18N
        addElement(filterSet1);

        // Matches paths starting with "exif:" or "aux:".
        XmpPropertiesFilter filterSet2 = new XmpPropertiesFilter(Messages.getString("XmpPropertiesFilterListModel.24"), "exif:"); // NOI18N
        filterSet2.addFilter("aux:"); // NOI18N
        addElement(filterSet2);
    }
}
