/*
 * Holds the installed licence's key and short German expiry date in one static instance, which
 * stays null while no licence is installed.
 */
package com.cytania.reader;

/**
 * The installed licence: its key, which names the licensed codebase, and its expiry date
 * (short German date). No licence is installed: instance is null.
 */
class CodebaseInfo {

    static CodebaseInfo instance;

    String key;

    String expiry;

    /**
     * The codebase URL of a licence key.
     */
    static String resolveUrl(String key) {
        // Gives the key back unchanged.
        return key;
    }
}
