/*
 * Enum with two constants; any state other than VALID counts as INVALID.
 */
package com.cytania.reader;

/**
 * State of the reader library, see ReaderFactory.getState(): images are only read while it is VALID.
 */
public enum ReaderState {
    VALID,
    INVALID
}
