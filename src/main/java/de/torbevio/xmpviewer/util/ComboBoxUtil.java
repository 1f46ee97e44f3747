/*
 * Linear search of a combo box model for an element equal to a given string.
 */
package de.torbevio.xmpviewer.util;

import javax.swing.ComboBoxModel;

/**
 * Hilfsmethoden für Comboboxen.
 */
public class ComboBoxUtil {

    private ComboBoxUtil() {
    }

    /**
     * Liefert, ob ein Combobox-Model einen Eintrag enthält.
     *
     * @param model Model
     * @param item  Eintrag
     * @return true, wenn ein Eintrag gleich item ist
     */
    public static boolean hasItem(ComboBoxModel model, String item) {
        for (int index = 0; index < model.getSize(); index++) {
            // item must not be null, and only elements equal to it as a String count.
            if (item.equals(model.getElementAt(index))) {
                return true;
            }
        }
        return false;
    }
}
