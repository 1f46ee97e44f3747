/*
 * Keeps a most-recent-first list of strings without duplicates, capped at maxCount, and moves it
 * to and from Properties. setRecent adds or moves a value to the front and trims the oldest. read
 * replaces the list from numbered keys, and write replaces those keys.
 */
package de.torbevio.xmpviewer.util;

import java.util.Properties;
import java.util.Vector;

/**
 * Liste der zuletzt benutzten Einträge (z.B. Verzeichnisse), der zuletzt benutzte zuerst.
 * Gespeichert werden sie in Properties unter key.0, key.1, ...
 */
public class Recent {

    private String key;
    private int maxCount;
    private Vector<String> recent = new Vector<String>();

    /**
     * Konstruktor.
     *
     * @param key      Schlüssel der Einträge in den Properties
     * @param maxCount Maximale Anzahl der Einträge
     */
    public Recent(String key, int maxCount) {
        this.key = key;
        this.maxCount = maxCount;
    }

    /**
     * Liest alle gespeicherten Einträge aus den Properties. Die gespeicherte Liste kann länger
     * sein als die bei der Erzeugung gesetzte Anzahl; gekürzt wird erst bei setMaxCount/setRecent.
     *
     * @param properties Properties
     */
    public void read(Properties properties) {
        recent.clear();
        // Stops at the first missing index: with key.0, key.1 and key.3 stored, only two entries
        // are read.
        for (int index = 0; properties.containsKey(key + "." + index); index++) { // NON-NLS
            recent.add(properties.getProperty(key + "." + index)); // NON-NLS
        }
    }

    /**
     * Schreibt die Einträge in die Properties.
     *
     * @param properties Properties
     */
    public void write(Properties properties) {
        // Alte Einträge entfernen, auch solche jenseits der neuen Anzahl
        for (int index = 0; properties.containsKey(key + "." + index); index++) { // NON-NLS
            // Removal also stops at the first gap, so keys past a gap are left in place.
            properties.remove(key + "." + index); // NON-NLS
        }
        for (int index = 0; index < recent.size(); index++) {
            properties.setProperty(key + "." + index, recent.get(index)); // NON-NLS
        }
    }

    /** @return Einträge, der zuletzt benutzte zuerst */
    public String[] getRecent() {
        return recent.toArray(new String[recent.size()]);
    }

    /**
     * Setzt einen Eintrag als zuletzt benutzt an den Anfang der Liste.
     *
     * @param value Eintrag
     */
    public void setRecent(String value) {
        // Example with maxCount 3: [a, b, c] plus "b" gives [b, a, c]; plus "d" gives [d, a, b,
        // c], trimmed to [d, a, b].
        recent.remove(value);
        recent.add(0, value);
        trim();
    }

    /**
     * Entfernt einen Eintrag.
     *
     * @param value Eintrag
     */
    public void remove(String value) {
        // Does not trim, and an absent value leaves the list unchanged.
        recent.remove(value);
    }

    /**
     * Setzt die maximale Anzahl der Einträge; überzählige, älteste Einträge entfallen.
     *
     * @param maxCount Maximale Anzahl
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        trim();
    }

    private void trim() {
        // Drops from the end, where the oldest entries are; a maxCount of zero or less empties the
        // list.
        while (recent.size() > maxCount) {
            recent.remove(recent.size() - 1);
        }
    }
}
