package de.torbevio.xmpviewer.model;

/**
 * Enum for typesafe selection of a xmp property value or path.
 *
 */
public enum XmpPropertyRole {

    /** Value */
    Value,
    /** XPath */
    Path,
}
