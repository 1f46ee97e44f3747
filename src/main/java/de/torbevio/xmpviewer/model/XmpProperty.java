package de.torbevio.xmpviewer.model;

import com.adobe.xmp.properties.XMPPropertyInfo;

import java.util.StringTokenizer;

/**
 * XMP-Property objects to add to the table model to show in the table.
 *
 */
public class XmpProperty {

    private XMPPropertyInfo xmpPropertyInfo;
    private XmpPropertyRole xmpPropertyRole;

    /**
     * Constructor.
     *
     * @param xmpPropertyInfo XMPPropertInfo aus der XMPMeta-Klasse
     * @param xmpPropertyRole Store value of value or path
     *
     */
    public XmpProperty(XMPPropertyInfo xmpPropertyInfo, XmpPropertyRole xmpPropertyRole) {
        this.xmpPropertyRole = xmpPropertyRole;
        this.xmpPropertyInfo = xmpPropertyInfo;
    }

    /**
     * Returns the XMPPpropertyInfo.
     *
     * @return XMPPpropertyInfo
     *
     */
    public XMPPropertyInfo getXmpPropertyInfo() {
        return xmpPropertyInfo;
    }

    /**
     * Returns the XMPPropertyRolle of this object.
     *
     * @return XMPPropertyRolle
     *
     */
    public XmpPropertyRole getXmpPropertyRolle() {
        return xmpPropertyRole;
    }

    /**
     * Returns the value, or for the path role the path without the property
     * names (e.g. without 'rdf:').
     *
     * @see removePropertySpecifier
     *
     */
    @Override
    public String toString() {
        String string = null;
        switch (xmpPropertyRole) {
            case Value:
                // A null value throws here; rows only get infos whose value is non-null.
                string = xmpPropertyInfo.getValue().toString();
                break;
            case Path:
                string = removePropertySpecifier(xmpPropertyInfo.getPath());
                break;
            default: // never here
                break;
        }
        return string;
    }

    public static String getPath(XMPPropertyInfo xmpPropertyInfo) {
        return removePropertySpecifier(xmpPropertyInfo.getPath());
    }

    /**
     * Drops the namespace prefix of each segment, e.g. "dc:subject/rdf:li" becomes "subject/li".
     */
    private static String removePropertySpecifier(String path) {
        if (path == null) {
            return null;
        }
        String newPath = "";
        // StringTokenizer skips empty segments, so leading or doubled slashes vanish.
        StringTokenizer tokenizer = new StringTokenizer(path, "/");
        while (tokenizer.hasMoreTokens()) {
            String pathElement = tokenizer.nextToken();
            // A segment with no colon gives -1, so substring(0) keeps it whole.
            int indexDoppelpunkt = pathElement.indexOf(':');
            newPath += (newPath.length() > 0 ? "/" : "") +
                       pathElement.substring(indexDoppelpunkt + 1, pathElement.length());
        }
        return newPath;
    }
}
