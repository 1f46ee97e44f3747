/*
 * Looks up application texts in one resource bundle, loaded when the class is first used.
 */
package de.torbevio.xmpviewer.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Liefert die Texte der Anwendung aus dem Resource-Bundle.
 */
public class Messages {

    private static final String BUNDLE_NAME = "de.torbevio.xmpviewer.resource.messages"; // NON-NLS

    /**
     * A missing bundle makes class initialisation fail, not just one lookup.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Liefert den Text zu einem Schlüssel.
     *
     * @param key Schlüssel
     * @return Text oder, falls der Schlüssel fehlt, der Schlüssel in Ausrufezeichen
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key "title" yields "!title!", so an absent text shows up in the interface
            // instead of failing.
            return '!' + key + '!';
        }
    }
}
