package de.torbevio.xmpviewer.view;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageReader;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.ReaderFactory;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.tiff.TiffReader;

import de.torbevio.xmpviewer.resource.Messages;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Panel zur Anzeige eines Thumbnails.
 *
 */

public class ThumbnailPanel extends JPanel {

    private       String                   imageFileName;
    private       Image                    thumbnail;
    private final static String            infoTextThumbnailErrorCreate = Messages.getString("ThumbnailPanel.0");
    private final static String            infoTextCreateThumbnail      = Messages.getString("ThumbnailPanel.1");
    private       String                   infoText                     = "";

    private static final long                serialVersionUID           = 1L;
    private static       Vector<String>      supportedFileTypesSuffixes = new Vector<String>();

    public ThumbnailPanel() {

        // Installs the reader plugin, registering ThumbnailPanelProperties for each new panel
        // instance.
        final Class          threadClass = ThumbnailPanelProperties.class;
        AbstractImageReader.install(threadClass);

    }

    /**
     * Setzt den Namen der Bilddatei dessen Thumbnail dann angezeigt wird.
     * Ist der übergebene Bildname null, wird kein Thumbnail erzeugt.
     * 
     * @param imageFileName Bildname
     */
    public void setImageFileName (String imageFileName) {

        this.imageFileName = imageFileName;
        thumbnail          = null;
        // Set before createThumbnail, which replaces it with the error text if no thumbnail
        // results.
        infoText           = infoTextCreateThumbnail;

        if (imageFileName == null) {
            infoText = "";
        } else {
            createThumbnail();
        } 
        repaint();
        
    }

    /**
     * Liefert die unterstützen Dateisuffixe.
     * Groß-/Kleinschreibung wird ignoriert.
     *
     * @return Unterstützte Dateisuffixe ohne Punkte und im case-insensitiv regulären Ausdruck-Format)
     */

    public static Vector<String> getSupportedFileTypeSuffixes () {

        // Filled lazily once; the returned Vector is the shared static instance, so callers that
        // modify it change it for everyone.
        if (supportedFileTypesSuffixes.size() <= 0) {

            supportedFileTypesSuffixes.add("[Bb][Mm][Pp]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Cc][Rr][Ww]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Cc][Rr]2");       // NON-NLS
            supportedFileTypesSuffixes.add("[Dd][Cc][Rr]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Dd][Nn][Gg]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Ee][Pp][Ss]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Ee][Pp][Ss][Ii]");// NON-NLS            
            supportedFileTypesSuffixes.add("[Ee][Pp][Ss][Ff]");// NON-NLS
            supportedFileTypesSuffixes.add("[Jj][Pp][Gg]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Jj][Pp][Ee][Gg]");// NON-NLS
            supportedFileTypesSuffixes.add("[Mm][Rr][Ww]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Nn][Ee][Ff]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Tt][Hh][Mm]");    // NON-NLS
            supportedFileTypesSuffixes.add("[Tt][Ii][Ff]");    // NON-NLS           
            
        } // fi

        return supportedFileTypesSuffixes;

    }

    /**
     * Erzeugt ein Thumbnail. Misslingt dies, wird der Fehler-Infotext gesetzt.
     */

    private void createThumbnail () {

        // Only JPEG and TIFF readers yield a thumbnail; other supported suffixes such as BMP
        // always end with the error text.
        try {

            final ImageReader reader = ReaderFactory.createReader(imageFileName);

            if (reader instanceof JpegReader) {    // JPEG

                thumbnail = MetadataUtils.getThumbnail(reader);

            } else if (reader instanceof TiffReader) {    // TIFF
                
                final TiffReader tiffReader = (TiffReader)reader;
                // Uses the first embedded TIFF thumbnail only.
                if (tiffReader.getThumbnailCount() > 0) thumbnail = createImage(tiffReader.getThumbnail(0));

            } // fi

        }  catch (IOException ex) {

            ex.printStackTrace();

        } // dry

        // Also covers readers of other types and IO failures, which leave thumbnail null.
        if (thumbnail == null) infoText = infoTextThumbnailErrorCreate;

    }

    /** Zeichnet das Panel. */
    @Override
    public void paint (Graphics g) {

        if (thumbnail == null) drawInfoText(g); else drawThumbnail(g);

        drawBorder(g);

    }

    /**
     * Zeichnet eine Rahmen.
     *
     * @param g Graphics
     */

    private void drawBorder (Graphics g) {

        final int width  = getWidth();
        final int height = getHeight();

        g.drawLine(0,         0,          width - 1, 0);
        // Right edge runs to height rather than height - 1, one pixel past the bottom.
        g.drawLine(width - 1, 0,          width - 1, height);
        g.drawLine(width - 1, height - 1, 0,         height - 1);
        g.drawLine(0,         height - 1, 0,         0);

    }

    /** Zeichnet das Thumbnail */
    private void drawThumbnail (Graphics g) {

        drawBackground(g);

        final int thisWidth  = getWidth();
        final int thisHeight = getHeight();

        // Fits the image to the panel keeping the aspect ratio, e.g. 160x120 in 100x100 gives
        // 100x75.
        final Dimension thumbnailDimension = getPreferredThumbnailSize(thisWidth, thisHeight);
        final int       thumbnailWith      = thumbnailDimension.width;
        final int       thumbnailHeight    = thumbnailDimension.height;

        // Centres the image; offsets are negative if the image is larger, which only happens when
        // scaling rounds up.
        final int x = (thisWidth - thumbnailWith) / 2;
        final int y = (thisHeight - thumbnailHeight) / 2;

        g.drawImage(thumbnail, x, y, thumbnailWith, thumbnailHeight, this);

    }

    /**
     * Liefert die Thumbnail-Dimension, bei der das Thumbnail in den Darstellungsbereich passt
     * und das Seitenverhältnis erhalten bleibt.
     *
     * @param thisWidth     Mögliche Breite des Thumbnails
     * @param thisHeight    Mögliche Höhe des Thumbnails
     * 
     * @return  Thumbnail-Dimension
     */
    private Dimension getPreferredThumbnailSize (int thisWidth, int thisHeight) {

        // Returns -1 if the image is not yet loaded, which makes it look as if it fits.
        final int thumbnailWidth  = thumbnail.getWidth(this);
        final int thumbnailHeight = thumbnail.getHeight(this);

        boolean thumbnailFits = fitsInArea(thumbnailWidth, thumbnailHeight, thisWidth, thisHeight);

        if (thumbnailFits) {

            return new Dimension(thumbnailWidth, thumbnailHeight);

        } else {

            // Square images take the portrait branch.
            if (thumbnailWidth > thumbnailHeight) {

                return getThumbnailDimensionsLandscapeScaled(thumbnailWidth, thumbnailHeight, thisWidth, thisHeight);
                
            } else {

                return getThumbnailDimensionsPortraitScaled(thumbnailWidth, thumbnailHeight, thisWidth, thisHeight);

            }

        } // fi

    }


 /**
     * Liefert die Skalierungsmaße für Hochformat-Thumbnails.
     *
     * @param thumbnailWidth  Breite des Thumbnails
     * @param thumbnailHeight Höhe des Thumbnails
     * @param thisWidth       Anzeigbereichsbreite
     * @param thisHeight      Anzeigebereichshöhe

     * @return Skalierungsmaße
     */
    private Dimension getThumbnailDimensionsPortraitScaled(int thumbnailWidth, int thumbnailHeight, int thisWidth, int thisHeight) {
        
        // Scales to full height first; e.g. 120x160 in 100x100 gives 75x100, which fits. Division
        // by zero gives Infinity, not an exception.
        thumbnailWidth  = new Double((double) thumbnailWidth  *  thisHeight / thumbnailHeight).intValue();
        thumbnailHeight = thisHeight;

        boolean thumbnailFits    = fitsInArea(thumbnailWidth, thumbnailHeight, thisWidth, thisHeight);

        if (!thumbnailFits) {

            thumbnailHeight = new Double((double) thumbnailHeight *  thisWidth / thumbnailWidth).intValue();
            thumbnailWidth  = thisWidth;

        }

        return new Dimension(thumbnailWidth, thumbnailHeight);

    }

    /**
     * Liefert die Skalierungsmaße für Querformat-Thumbnails.
     *
     * @param thumbnailWidth  Breite des Thumbnails
     * @param thumbnailHeight Höhe des Thumbnails
     * @param thisWidth       Anzeigbereichsbreite
     * @param thisHeight      Anzeigebereichshöhe

     * @return Skalierungsmaße
     */
    private Dimension getThumbnailDimensionsLandscapeScaled(int thumbnailWidth, int thumbnailHeight, int thisWidth, int thisHeight) {
        
        thumbnailHeight = new Double((double) thumbnailHeight *   thisWidth / thumbnailWidth).intValue();
        thumbnailWidth  = thisWidth;

        boolean thumbnailFits    = fitsInArea(thumbnailWidth, thumbnailHeight, thisWidth, thisHeight);

        if (!thumbnailFits) {

            // Second pass when width scaling made it too tall, e.g. 200x300 in 100x100: first
            // 100x150, then 66x100.
            thumbnailWidth   = new Double((double)thumbnailWidth  *  thisHeight / thumbnailHeight).intValue();
            thumbnailHeight  = thisHeight;

        }

        return new Dimension(thumbnailWidth, thumbnailHeight);

    }

    /** Liefert zurück, ob eine Fläche in einen andere passt. */
    private boolean fitsInArea (int width, int height, int areaWidth, int areaHeight) {

        if (width <= areaWidth && height <= areaHeight) {

            return true;

        } else {

            return false;

        }

    }

    /** Zeichnet einen Info-Text. */
    private void drawInfoText (Graphics g) {

        drawBackground(g);
        drawText(g);

    }

    /** Zeichnet den Text. */
    private void drawText (Graphics g) {

        g.drawString(infoText,
                         getInfoTextPosX(infoText, g),
                         getInfoTextPosY(g));

    }

    /** Zeichnet den Hintergrund. */
    private void drawBackground(Graphics g) {

        g.setColor(this.getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(this.getForeground());

    }

    /** Liefert die Y-Position des Infotexts. */
    private int getInfoTextPosY (Graphics g) {

        // Y is the top of the text block, but drawString takes the baseline, so the text sits
        // above centre by its ascent.
        return (getHeight() - (g.getFontMetrics().getHeight())) / 2;

    }

    /** Liefert die X-Position des Infotexts. */
    private int getInfoTextPosX (String infoText,Graphics g) {

        FontMetrics fm = g.getFontMetrics();

        return ( getWidth() - fm.charsWidth(infoText.toCharArray(), 0, infoText.length()) ) / 2;

    }

}
