package com.cytania.reader.eps;

/**
 * Type of a VKey: whether the parser ignores the key and whether parameters follow it.
 */
public class KeyType {
    final boolean ignore;
    final boolean hasParameter;

    public KeyType(boolean ignore, boolean hasParameter) {
        this.ignore = ignore;
        this.hasParameter = hasParameter;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public boolean hasParameter() {
        return hasParameter;
    }
}
