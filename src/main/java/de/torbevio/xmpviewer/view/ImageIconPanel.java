/*
 * Paints an image loaded from the class path at its natural size in the panel's top-left corner.
 */
package de.torbevio.xmpviewer.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel zur Anzeige eines Bildes aus den Ressourcen der Anwendung (z.B. Logo).
 */
public class ImageIconPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private ImageIcon imageIcon;

    /**
     * Konstruktor.
     *
     * @param resourcePath Pfad der Bildressource, z.B. "/paket/bild.gif"
     */
    public ImageIconPanel(String resourcePath) {
        // When the resource is not found, imageIcon stays null: no preferred size is set and only
        // the background is painted.
        final URL url = getClass().getResource(resourcePath);
        if (url != null) {
            imageIcon = new ImageIcon(url);
            setPreferredSize(new Dimension(imageIcon.getIconWidth(), imageIcon.getIconHeight()));
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imageIcon != null) {
            // Drawn unscaled, whatever the panel's actual size.
            imageIcon.paintIcon(this, g, 0, 0);
        }
    }
}
