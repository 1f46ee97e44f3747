/*
 * Holds the static licence properties written by AbstractImageReader.putProperty and read back by
 * key.
 */
package com.cytania.reader;

import java.util.Hashtable;

/**
 * Licence properties the readers check. It holds what the reader core registers through
 * AbstractImageReader.putProperty (the licence type and its class name); no licence is installed.
 */
public class LicenseManager {

    /**
     * This one Hashtable is shared by all callers, and lookups of an unknown key give null.
     */
    static final Hashtable properties = new Hashtable();

    public static Object getProperty(String key) {
        return properties.get(key);
    }
}
