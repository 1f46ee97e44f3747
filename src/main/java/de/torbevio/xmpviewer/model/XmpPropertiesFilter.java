package de.torbevio.xmpviewer.model;

import java.util.Iterator;
import java.util.Vector;

/**
 * Property filter to get only a specific type of properties.
 *
 */
public class XmpPropertiesFilter {

    private String description;
    private Vector<String> filter = new Vector<String>();

    /**
     * Konstruktor.
     *
     * @param description Beschreibung
     * @param filter      Filter
     *
     */
    public XmpPropertiesFilter(String description, String filter) {
        this.description = description;
        // A single initial filter is always present; addFilter only extends the set.
        this.filter.add(filter);
    }

    /**
     * Returns whether the xmpPath matches the filter.
     * If the filter is added with an wildcard star (*) this match is always
     * successful. Otherwise the result is true if the XPath starts with any
     * of the added filters, false otherwise.
     *
     * @param xmpPath XMP path
     * @return whether filter matches
     *
     */
    public boolean matches(String xmpPath) {
        // "*" anywhere in the set makes every path match, whatever other entries exist.
        if (filter.contains("*")) {
            return true;
        }
        for (Iterator<String> it = filter.iterator(); it.hasNext();) {
            String filterValue = it.next();
            // Prefix test on the raw XMP path, so "dc:" matches "dc:title" but not a path with
            // "dc:" further inside.
            if (xmpPath.startsWith(filterValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a filter to the filter set
     *
     * @param filter filter to add
     *
     */
    public void addFilter(String filter) {
        this.filter.add(filter);
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof XmpPropertiesFilter) {
            XmpPropertiesFilter filter = (XmpPropertiesFilter) object;
            // Like XmpFileFilter, equality is by description only, which requery relies on to skip
            // unchanged filters.
            return filter.description.equals(this.description);
        }
        if (object instanceof String) {
            String description = (String) object;
            return description.equals(this.description);
        }
        return false;
    }
}
