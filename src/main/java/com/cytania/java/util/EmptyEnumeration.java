/*
 * Provides an enumeration that has no elements, with one shared instance for callers to reuse.
 */
package com.cytania.java.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EmptyEnumeration implements Enumeration {

    public static final Enumeration instance = new EmptyEnumeration();

    public boolean hasMoreElements() {
        return false;
    }

    public Object nextElement() {
        // This follows the Enumeration contract for a call made when there are no more elements.
        throw new NoSuchElementException();
    }
}
