/*
 * Holds one static ReaderSettings, which is left unset here, and three string fields; decode
 * returns its argument unchanged.
 */
package com.cytania.reader;

/**
 * Settings of an installed licence key, which ImageFile checks against the StringTable.
 * No key is installed: instance stays null, so the check refuses.
 */
public class ReaderSettings {

    static ReaderSettings instance;

    String charOffset;
    String rowOffset;
    String code;

    /**
     * Gives the message as stored; it is hidden and stays so.
     */
    static String decode(String message) {
        return message;
    }
}
