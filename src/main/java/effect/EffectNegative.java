package effect;

import gui.PictureHelper;

import java.awt.Point;

/**
 * Inverts each channel and blends the result with the original by the zone effect value.
 */
public class EffectNegative extends AbstractEffect
{
    int m_zoneCoveringFct = 0;
    int m_zoneFilterType = 0;

    public EffectNegative (int zoneFilterType_, int zoneCoveringFct_)
    {
        m_zoneFilterType = zoneFilterType_;
        m_zoneCoveringFct = zoneCoveringFct_;
    }

    public void run()
    {
        try
        {
            negative();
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
     * E.g. 200 become 55.
     */
    public void negative()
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
            // Percent runs from 0 up to (h - 1) * 100 / h.
            if (m_listener != null) m_listener.showProgression((y * 100) / h);
            for (int x = 0; x < w; x++)
            {
                // Get the pixel color.
                inRGB = m_picHelper.getRGB(x, y);

                // filter color only for a few point (zone effect)
                double locEffectValue = getZoneEffectValue(new Point(x, y), m_zoneFilterType, m_zoneCoveringFct);
                // The negative is computed for every pixel but used only where the zone value is
                // positive.
                int filteredRGB[] = getNewRGB(inRGB);

                // Update the color
                if (locEffectValue > 0)
                {
                    // With value 0.5, channel 200 gives 0.5 * 55 + 0.5 * 200 = 127.5, truncated to
                    // 127.
                    filteredRGB[0] = (int)((filteredRGB[0] * locEffectValue + (1.0 - locEffectValue) * inRGB[0]));
                    filteredRGB[1] = (int)((filteredRGB[1] * locEffectValue + (1.0 - locEffectValue) * inRGB[1]));
                    filteredRGB[2] = (int)((filteredRGB[2] * locEffectValue + (1.0 - locEffectValue) * inRGB[2]));
                    inRGB = filteredRGB;
                }

                // Write on output picture.
                m_picHelper.writeRGB_Output(x, y, inRGB);
            }
        }

        // Display the resulting picture. Must be called at the end of the process.
        m_picHelper.stopProcessing();
    }

    /**
     * Assumes channels in 0..255, so 200 becomes 55.
     */
    protected int[] getNewRGB (int[] rgb)
    {
        // Take each RGB complementary value. E.g. 200 become 55.
        int[] rev = new int[] {255 - rgb[0], 255 - rgb[1], 255 - rgb[2]};
        return rev;
    }

    /**
     * Negative of one pixel read from the given helper, without zone blending.
     */
    public int[] getFilteredRGB (Point destPos, PictureHelper destPicHelper_)
    {
        // Get the filtered RGB
        int rgb[] = destPicHelper_.getRGB(destPos.x, destPos.y);
        int filteredRGB[] = getNewRGB(rgb);
        return (filteredRGB);
    }
}
