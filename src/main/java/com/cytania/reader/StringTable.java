/*
 * The entries field is final, so the empty array can never be replaced by another.
 */
package com.cytania.reader;

/**
 * Table of rows the licence key is taken from (see ImageFile). It holds no rows.
 */
public class StringTable {

    public final String[] entries = new String[0];
}
