/*
 * Holds the index string; it has no equals override, so two instances are equal only when they are
 * the same object.
 */
package com.cytania.reader.tiff.type;

/**
 * Value of the InteroperabilityIndex field: the identification of the interoperability rule.
 */
public class InteroperabilityIndex {
    public final String type;

    public InteroperabilityIndex(String type) {
        this.type = type;
    }
}
