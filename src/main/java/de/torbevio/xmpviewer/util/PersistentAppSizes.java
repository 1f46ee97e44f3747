/*
 * Saves and restores the preferred size of panels and the screen location of frames through the
 * shared PersistentSettings properties. Each key is the component's runtime class name, a dot and
 * a fixed suffix, so all instances of one class share one stored value; for example, a panel of
 * class a.b.MyPanel uses a.b.MyPanel.Width and a.b.MyPanel.Height. The set methods read these keys
 * and fall back to fixed defaults, while the write methods update them and at once rewrite the
 * whole settings file. A set call returns stored values only after a matching write call in this
 * run or an earlier one.
 */
package de.torbevio.xmpviewer.util;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Speichert persistent Größen von Anwendungskomponenten.
 */

public class PersistentAppSizes {

    /**
     * Both the read and the write methods append these suffixes, so renaming one leaves values
     * already saved under the old key unread.
     */
    private static final String settingsKeyWidth      = "Width";           // NON-NLS
    private static final String settingsKeyHeight     = "Height";          // NON-NLS
    private static final String settingsKeyLocationX  = "LocationX";       // NON-NLS
    private static final String settingsKeyLocationY  = "LocationY";       // NON-NLS

    /**
     * Setzt die Größe eines Panels. Ist in den Anwendungseinstellungen keine Größe gespeichert, so wird eine Standardgröße gesetzt.
     *
     * @param panel Panel
     */

    public static void setPersistentPreferredSize (JPanel panel) {

        // A null panel is ignored rather than raising an error.
        if (panel == null) return;

        // Used when no size is stored or when a stored value is not a valid integer.
        final int defaultWidth  = 650;  // Default size for all panels.
        final int defaultHeight = 450;

        int width   = defaultWidth;
        int height  = defaultHeight;

        // The first getProperties call loads the settings file, creating its directory and an
        // empty file if needed.
        final PersistentSettings settings           = PersistentSettings.getInstance();
        final Properties         properties         = settings.getProperties();

        // getClass gives the concrete subclass, so different panel subclasses keep separate sizes.
        final String             fullClassName      = panel.getClass().getName();
        final String             settingsKeyWidth2  = fullClassName + "." + settingsKeyWidth;                                    // NON-NLS
        final String             settingsKeyHeight2 = fullClassName + "." + settingsKeyHeight;                                   // NON-NLS

        try {

            // Both keys must be present; a lone width or height is ignored and the defaults stay.
            if (properties.containsKey(settingsKeyWidth2)  &&
                properties.containsKey(settingsKeyHeight2)   ) {

                // If the width parses but the height does not, the exception skips both
                // assignments below, so the panel keeps 650 by 450 rather than a mixed size.
                final Integer width2  = new Integer(properties.getProperty(settingsKeyWidth2));                             
                final Integer height2 = new Integer(properties.getProperty(settingsKeyHeight2));

                width  = width2.intValue();
                height = height2.intValue();

            }

        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        
        // Only the preferred size is set, so the layout manager still decides the final size;
        // stored values 800 and 600 give a preferred size of 800 by 600.
        panel.setPreferredSize(new Dimension(width, height));

    }

    /**
     * Schreibt in die Anwendungseinstellungen die Größe des übergebenen Panels. Zum Lesen der Größe
     * muss die Methode setPersistentPreferredSize(JPanel panel) aufgerufen werden.
     *
     * @param panel Panel
     */

    public static void writePersistentPreferredSize (JPanel panel) {

        if (panel == null) return;

        // getSize is the current on-screen size, not the preferred size, so the saved value is
        // what the user last saw.
        final Dimension          size               = panel.getSize();

        final Integer            width              = new Integer(size.width);
        final Integer            height             = new Integer(size.height);

        final Properties         properties         = PersistentSettings.getInstance().getProperties();

        final String             fullClassName      = panel.getClass().getName();
        final String             settingsKeyWidth2  = fullClassName + "." + settingsKeyWidth;                                    // NON-NLS
        final String             settingsKeyHeight2 = fullClassName + "." + settingsKeyHeight;                                   // NON-NLS

        properties.setProperty(settingsKeyWidth2,  width.toString());
        properties.setProperty(settingsKeyHeight2, height.toString());

        // Writes every property to the file, not just these two.
        PersistentSettings.getInstance().writeToFile();
        
    }

    /**
     * Setzt die Position eines Fensters. Ist in den Anwendungseinstellungen keine Position gespeichert,
     * so wird eine Standardposition gesetzt.
     *
     * @param frame Fenster
     */

    public static void setPersistentLocation (JFrame frame) {

        if (frame == null) return;

        final PersistentSettings settings          = PersistentSettings.getInstance();
        final Properties         properties        = settings.getProperties();

        final String             fullClassName     = frame.getClass().getName();
        final String             settingsKeyLocX   = fullClassName + "." + settingsKeyLocationX;                                 // NON-NLS
        final String             settingsKeyLocY   = fullClassName + "." + settingsKeyLocationY;                                 // NON-NLS

        // Default location of 100,100, kept when no location is stored or either value fails to
        // parse.
        int x = 100;
        int y = 100;

        // Parsing sits inside the key check here, with the same outcome as in the size method:
        // both coordinates are applied or neither is.
        if (properties.containsKey(settingsKeyLocX) &&
            properties.containsKey(settingsKeyLocY)   ) {

            try {

                final Integer x2 = new Integer(properties.getProperty(settingsKeyLocX));                                    
                final Integer y2 = new Integer(properties.getProperty(settingsKeyLocY));

                x = x2.intValue();
                y = y2.intValue();

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }            

        }

        // Stored coordinates are applied unchanged, without any check against the screen bounds.
        frame.setLocation(new Point(x, y));
        
    }

    /**
     * Schreibt in die Anwendungseinstellungen die Position des übergebenen Fensters. Zum Lesen der Position
     * muss die Methode setPersistentLocation(JFrame frame) aufgerufen werden.
     *
     * @param frame Fenster
     */

    public static void writePersistentLocation (JFrame frame) {

        if (frame == null) return;

        // For a top-level frame the location is in screen coordinates.
        final Point              location          = frame.getLocation();

        final Integer            locX              = new Integer(location.x);
        final Integer            locY              = new Integer(location.y);

        final Properties         properties        = PersistentSettings.getInstance().getProperties();

        final String             fullClassName     = frame.getClass().getName();
        final String             settingsKeyLocX   = fullClassName + "." + settingsKeyLocationX;                                 // NON-NLS
        final String             settingsKeyLocY   = fullClassName + "." + settingsKeyLocationY;                                 // NON-NLS

        properties.setProperty(settingsKeyLocX, locX.toString());
        properties.setProperty(settingsKeyLocY, locY.toString());

        // The file is rewritten on each call, so saving several frames writes it once per frame.
        PersistentSettings.getInstance().writeToFile();

    }

}
