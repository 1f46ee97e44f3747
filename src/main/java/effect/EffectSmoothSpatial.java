package effect;

import gui.PictureHelper;

import java.awt.Point;
import java.util.Random;

/**
 * Replaces each pixel by the average of neighbours within m_effectLength. The neighbourhood is a
 * row, a column, a random subset or a square, and the result is blended by the zone value.
 */
public class EffectSmoothSpatial extends AbstractEffect
{
    //
    // Spatial effect constants
    //

    /** Smooth in 2 directions*/
    public static final int SMOOTH_2D              = 0;

    /** Smooth which grows horizontally*/
    public static final int SMOOTH_HOR             = 1;

    /** Smooth which grows vertically*/
    public static final int SMOOTH_VER             = 2;

    /** Spots of smooth */
    public static final int SMOOTH_RDM             = 3;

    //
    // Fields
    //
    int m_effectLength      = 1;
    int m_effectSpatialType = SMOOTH_2D;
    int m_zoneCoveringFct   = 0;
    int m_zoneFilterType    = 0;

    /**
     * Shared by all instances and seeded from the clock, so SMOOTH_RDM results differ between
     * runs.
     */
    protected static Random s_random = new Random(System.currentTimeMillis());

    /**
     * Cache indexed [x][y] of RGB triples from getRGB. A null entry means the pixel has not been
     * read yet.
     */
    int[][][] colorsTmp;

    public EffectSmoothSpatial(
        int effectLength_, int effectSpatialType_,
        int zoneFilterType_, int zoneCoveringFct_)
    {
        // Initialize fields
        m_effectLength      = effectLength_;
        m_effectSpatialType = effectSpatialType_;

        m_zoneFilterType  = zoneFilterType_;
        m_zoneCoveringFct    = zoneCoveringFct_;
    }

    public void run()
    {
        try
        {
            smooth();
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
     * @param destArray Array of the colors already found
     */
    protected int[] getNewColor (int[][][] destArray, Point destPos_, int[] backupRGB_)
    {
        // Get the destination picture dimension.
        int w = destArray.length;
        // destArray must have at least one column. Width is its first dimension and height its
        // second.
        int h = destArray[0].length;

        // Effect length on x and y.
        int effectLengthX = m_effectLength;
        int effectLengthY = m_effectLength;

        // Sum the colors around.
        int[] finalRGB = new int[3];

        // Zone effect
        double locEffectValue = getZoneEffectValue(destPos_, m_zoneFilterType, m_zoneCoveringFct);
        if (locEffectValue > 0.0001)
        {
            // Loop in the surrounding pixel.
            // Sum the colors encountered.
            int totalPixel = 0;
            // The window is clamped to the picture. With w = 100 and length 5, x = 98 gives max
            // 99, and x = 2 gives min 0.
            int   maxGridX =
                ((destPos_.x + effectLengthX - w) < 0) ?
                (destPos_.x + effectLengthX) : w - 1;
            int   maxGridY =
                ((destPos_.y + effectLengthY - h) < 0) ?
                (destPos_.y + effectLengthY) : h - 1;
            int   minGridX = ((destPos_.x - effectLengthX) > 0) ? (destPos_.x - effectLengthX) : 0;
            int   minGridY = ((destPos_.y - effectLengthY) > 0) ? (destPos_.y - effectLengthY) : 0;
            int   minX        = minGridX;
            int   maxX        = maxGridX;
            int   minY        = minGridY;
            int   maxY        = maxGridY;
            int   c           = destPos_.x;
            int   l           = destPos_.y;

            switch (m_effectSpatialType)
            {
            case SMOOTH_HOR: // Horizontal spread
                // Along the current line.
                {
                    int shift = l;
                    // Both bounds are inclusive. With x = 10 and length 3, columns 7 to 13 are
                    // summed (7 pixels).
                    for (int j = minX; j <= maxX; j++)
                    {
                        // The color is not existing.
                        // We will add it.
                        if (destArray[j][shift] == null)
                        {
                            destArray[j][shift] = m_picHelper.getRGB(j, shift);
                        }

                        // Add the color found.
                        totalPixel++;
                        finalRGB[0] = destArray[j][shift][0] + finalRGB[0];
                        finalRGB[1] = destArray[j][shift][1] + finalRGB[1];
                        finalRGB[2] = destArray[j][shift][2] + finalRGB[2];
                    }
                }
                break;

            case SMOOTH_VER: // Vert. spread
                {
                    int shift = c;
                    for (int i = minY; i <= maxY; i++)
                    {
                        // The color is not existing.
                        // We will add it.
                        if (destArray[shift][i] == null)
                        {
                            destArray[shift][i] = m_picHelper.getRGB(shift, i);
                        }

                        // Add the color found.
                        totalPixel++;
                        finalRGB[0] = destArray[shift][i][0] + finalRGB[0];
                        finalRGB[1] = destArray[shift][i][1] + finalRGB[1];
                        finalRGB[2] = destArray[shift][i][2] + finalRGB[2];
                    }
                }
                break;

            case SMOOTH_RDM: // Random spread
                // In square.
                for (int i = minY; i <= maxY; i++)
                {
                    for (int j = minX; j <= maxX; j++)
                    {
                        // The color is not existing.
                        // We will add it.
                        if (destArray[j][i] == null)
                        {
                            destArray[j][i] = m_picHelper.getRGB(j, i);
                        }

                        // Each pixel in the window is counted with probability one half.
                        if (s_random.nextBoolean())
                        {
                            // Add the color found.
                            totalPixel++;
                            finalRGB[0] = destArray[j][i][0] + finalRGB[0];
                            finalRGB[1] = destArray[j][i][1] + finalRGB[1];
                            finalRGB[2] = destArray[j][i][2] + finalRGB[2];
                        }
                    }
                }

                break;

            // With length 1, an interior pixel averages a 3x3 block of 9 pixels.
            case SMOOTH_2D: // In square.
                for (int i = minY; i <= maxY; i++)
                {
                    for (int j = minX; j <= maxX; j++)
                    {
                        // The color is not existing.
                        // We will add it.
                        if (destArray[j][i] == null)
                        {
                            destArray[j][i] = m_picHelper.getRGB(j, i);
                        }

                        // Add the color found.
                        totalPixel++;
                        finalRGB[0] = destArray[j][i][0] + finalRGB[0];
                        finalRGB[1] = destArray[j][i][1] + finalRGB[1];
                        finalRGB[2] = destArray[j][i][2] + finalRGB[2];
                    }
                }
                break;
            }

            // Calculate the average
            if (totalPixel != 0)
            {
                // Integer division truncates the average.
                finalRGB[0] = finalRGB[0] / totalPixel;
                finalRGB[1] = finalRGB[1] / totalPixel;
                finalRGB[2] = finalRGB[2] / totalPixel;
            }
            else
            {
                // No pixel was counted, for example when random spread picked none or the type is
                // not handled. The original color is used instead.
                finalRGB = backupRGB_;
            }

            // Smooth only for a few point (zone effect)
            int filteredRGB[] = new int[3];
            // The zone value weights the average against the original color.
            filteredRGB[0] = (int) ((backupRGB_[0] * (1 - locEffectValue) + locEffectValue * finalRGB[0]));
            filteredRGB[1] = (int) ((backupRGB_[1] * (1 - locEffectValue) + locEffectValue * finalRGB[1]));
            filteredRGB[2] = (int) (backupRGB_[2] * (1 - locEffectValue) + locEffectValue * finalRGB[2]);
            return (filteredRGB);
        }

        // Zone values at or below 0.0001 leave the pixel unchanged and read no neighbours.
        return backupRGB_;
    }

    /**
     * Smooth the picture.
     * This algorithm is global in the sense that the average
     * color around is global for the picture.
     */
    public synchronized void smooth()
    {
        // Get the source picture dimension.
        int res[] = m_picHelper.startProcessing();
        int w = res[0];
        int h = res[1];

        //
        // Loop through all the pixels in the destination image
        // If another color has been encountered previously,
        // use it, else, create it.
        //
        int inRGB[] = new int[3];
        // A fresh cache is built for each pass and sized to the picture.
        colorsTmp = new int[w][h][];
        for (int y = 0; y < h; y++)
        {
            // Percent is taken before each row, so it runs from 0 up to (h - 1) * 100 / h.
            if (m_listener != null) m_listener.showProgression((y * 100) / h);

            for (int x = 0; x < w; x++)
            {
                // Get the pixel color.
                inRGB = m_picHelper.getRGB(x, y);

                // We calculate the current color that we are looking for
                inRGB = getNewColor (colorsTmp, new Point(x, y), inRGB);

                // Add this color to the destination image.
                m_picHelper.writeRGB_Output(x, y, inRGB);
            }
        }

        // Display the resulting picture. Must be called at the end of the process.
        m_picHelper.stopProcessing();
        // Releases the cache so a later getFilteredRGB call builds its own.
        colorsTmp = null;
    }

    public int[] getFilteredRGB(Point destPos, PictureHelper destPicHelper)
    {
        // Later getRGB calls inside getNewColor read from this helper.
        m_picHelper = destPicHelper;

        // If no colors buffering so far, create the pixel buffer.
        if (colorsTmp == null)
        {
            // The cache is built once and kept across calls. Call stopGettingLocalRGB when done,
            // or the next picture reuses these colors and sizes.
            colorsTmp = new int[destPicHelper.m_picW][destPicHelper.m_picH][];
        }

        // Get the pixel color.
        int inRGB[] = destPicHelper.getRGB(destPos.x, destPos.y);

        // Smooth it
        inRGB = getNewColor (colorsTmp, destPos, inRGB);

        return (inRGB);
    }

    /**
     * Stop buffering colors.
     * When we have concluded our local operations.
     */
    public void stopGettingLocalRGB()
    {
        // Drops the cache so the next getFilteredRGB call sizes a new one.
        colorsTmp = null;
    }
}
