package effect;

import gui.PictureHelper;

import java.awt.Point;

/**
 * Replaces each pixel by an equal-weight gray, blended with the original by the zone effect value.
 */
public class EffectGrayscale extends AbstractEffect
{
    int m_zoneCoveringFct = 0;
    int m_zoneFilterType = 0;

    public EffectGrayscale (int zoneFilterType_, int zoneCoveringFct_)
    {
        m_zoneFilterType = zoneFilterType_;
        m_zoneCoveringFct = zoneCoveringFct_;
    }

    public void run()
    {
        try
        {
            greyscale();
        }
        catch (OutOfMemoryError outOfMem)
        {
            m_listener.displayWarning("Not enough of memory. \n" +
                "Increase the VM memory heap size. (ex: java [-jar] -Xmx512m)");
        }

        // Warn the frame a long process is finished.
        m_listener.closeDialog();
    }

    /**
     * Convert a color picture to greyscale.
     * <br>
     * Grayscale is calculated as follow:                                      <br>
     * I =  0.5769231f * sqrt(R*R + G*G + B*B)                                 <br>
     * R, G and B are weighted the same way to get the grayscale picture.
     */
    public void greyscale()
    {
        // Get the destination picture dimension.
        int res[] = m_picHelper.startProcessing();
        int w = res[0];
        int h = res[1];

        //
        // Loop through all the pixels in the destination image
        // and compute the filtered colors.
        //
        int inRGB[] = new int[3];
        for (int y = 0; y < h; y++)
        {
            // Percent is taken before each row, so it runs from 0 up to (h - 1) * 100 / h.
            if (m_listener != null) m_listener.showProgression((y * 100) / h);
            for (int x = 0; x < w; x++)
            {
                // Get the pixel color.
                inRGB = m_picHelper.getRGB(x, y);

                // filter color only for a few point (zone effect)
                double locEffectValue = getZoneEffectValue(new Point(x, y), m_zoneFilterType, m_zoneCoveringFct);
                // The gray is computed for every pixel but used only where the zone value is
                // positive.
                int filteredRGB[] = getNewRGB(inRGB);

                // Update the color
                if (locEffectValue > 0)
                {
                    // Linear blend, truncated by the cast. With value 0.25, gray 100 and red 200
                    // give 0.25 * 100 + 0.75 * 200 = 175.
                    filteredRGB[0] = (int)((filteredRGB[0] * locEffectValue + (1.0 - locEffectValue) * inRGB[0]));
                    filteredRGB[1] = (int)((filteredRGB[1] * locEffectValue + (1.0 - locEffectValue) * inRGB[1]));
                    filteredRGB[2] = (int)((filteredRGB[2] * locEffectValue + (1.0 - locEffectValue) * inRGB[2]));
                    // Where the zone value is 0 or less, the original color is written unchanged.
                    inRGB = filteredRGB;
                }

                // Write on output picture.
                m_picHelper.writeRGB_Output(x, y, inRGB);
            }
        }

        // Display the resulting picture. Must be called at the end of the process.
        m_picHelper.stopProcessing();
    }

    protected int[] getNewRGB(int[] rgb)
    {
        // A different calculation of greyscale formula. R, G and B are weighted
        // the same way to get grayscale picture.
        //TODO: use the real weight in the formula.
        int gray = (int)(0.5769231f * (float) (Math.sqrt((rgb[0]) * (rgb[0]) + (rgb[1]) * (rgb[1]) + (rgb[2]) * (rgb[2]))));
        // 0.5769231 is close to 1/sqrt(3). White (255,255,255) gives 254 and pure red 255 gives
        // 147.
        int[] rev = new int[] {gray, gray, gray};

        return rev;
    }

    /**
     * Gray of one pixel read from the given helper, without zone blending.
     */
    public int[] getFilteredRGB(Point destPos, PictureHelper destPicHelper_)
    {
        // Get the filter RGB
        int rgb[] = destPicHelper_.getRGB(destPos.x, destPos.y);
        int filteredRGB[] = getNewRGB(rgb);
        return (filteredRGB);
    }
}
