/*
 * Exposes contents as Enumerations three ways: all of them, those under one key, or the keys.
 */
package com.cytania.java.util;

import java.util.Enumeration;

/**
 * Something whose contents can be enumerated, as a whole, by key, or as keys.
 */
public interface Enumerable {
    Enumeration getEnumeration();

    Enumeration getEnumeration(Object key);

    Enumeration getKeys();
}
