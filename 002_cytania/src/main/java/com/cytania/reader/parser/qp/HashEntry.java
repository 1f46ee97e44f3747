package com.cytania.reader.parser.qp;

/**
 * The hash is taken once, so a null key throws here, and the key's hashCode must not change later.
 */
class HashEntry {
    int hash;
    final Object key;
    Object value;

    /**
     * Creates a new entry.
     *
     * @param key   the key, may not be <code>null</code>.
     * @param value the value
     */
    public HashEntry(Object key, Object value) {
        this.key = key;
        this.hash = key.hashCode();
        this.value = value;
    }

}
