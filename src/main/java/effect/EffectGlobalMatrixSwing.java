/*
 * Applies one whole-picture filter through the standard java.awt.image operators: sharpen, edge
 * detection, emboss and smoothing as convolution kernels, and brightness as a rescale. Callers
 * queue descriptions with addEffect, then run or apply reads only the first one. Its leading
 * Integer selects the filter and its second element picks the variant or the factor. apply
 * brackets the work with the picture helper: startProcessing comes before the back image is read,
 * and stopProcessing comes after, with the filtered image, or without one when the description
 * holds only its type. run turns an OutOfMemoryError into a warning, then calls closeDialog on the
 * listener.
 */
package effect;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.util.Vector;

public class EffectGlobalMatrixSwing extends AbstractEffect
{
    /**
     * Type codes held in the first element of a description; apply switches on these values and
     * throws an Error for any other.
     */
    public static final int GLOBAL_SHARP = 0;
    public static final int GLOBAL_EDGES = 1;
    public static final int GLOBAL_EMBOSS = 2;
    public static final int GLOBAL_SMOOTH = 3;
    public static final int GLOBAL_LIGTH = 4;

    /**
     * Vector of one dimension, containing the effect description.
     * Each element is a Vector itself (Double or Integer).
     */
    public Vector m_effectTail = new Vector();

    public EffectGlobalMatrixSwing()
    {
        m_effectTail = new Vector();
    }

    /**
     * Add a new matrix effect during preparation.
     */
    public void addEffect(Vector effectDescription_InOneDimension)
    {
        // Appends without checking the layout; apply reads only element 0, so descriptions added
        // after the first have no effect.
        m_effectTail.addElement(effectDescription_InOneDimension);
    }

    public void run()
    {
        try
        {
            apply();
        }
        catch (OutOfMemoryError outOfMem)
        {
            // Only OutOfMemoryError is caught here, so the Error apply throws for an unknown type,
            // or a ClassCastException from a mistyped description, leaves run before closeDialog
            // is called.
            m_listener.displayWarning("Not enough of memory. \n" +
                "Increase the VM memory heap size. (ex: java [-jar] -Xmx512m)");
        }

        // Warn the frame a long process is finished.
        m_listener.closeDialog();
    }

    /**
     * Apply this effect matrix to a picture.<br>
     * Only a single effect in the tail is processed.<br>
     * Each effect description has the following structure.
     *
     * <b><i>Global sharpness :</i></b>
     * <br>. Integer              -> type             - GLOBAL_SHARP
     * <br>. Integer              -> sharpType        : 0,1,2,3
     *
     * <b><i>Global smooth :</i></b>
     * <br>. Integer              -> type             - GLOBAL_SMOOTH
     * <br>. Integer              -> smoothType       : 0,1,2
     *
     * <b><i>Global emboss :</i></b>
     * <br>. Integer              -> type              - GLOBAL_EMBOSS
     * <br>. Double               -> embossFactor
     *
     * <b><i>Global edges :</i></b>
     * <br>. Integer              -> type             - GLOBAL_EDGES
     * <br>. Integer              -> edgesType        : 0,..,10
     *
     * <b><i>Global brightness :</i></b>
     * <br>. Integer              -> type          - GLOBAL_LIGTH
     * <br>. Double               -> scaleFactor
     */
    public void apply()
    {
        // With nothing queued this returns before startProcessing, so no stopProcessing is due
        // either.
        if (m_effectTail.size() == 0) return;

        // Color picture computation
        int res[] = m_picHelper.startProcessing();
        int w = res[0];
        int h = res[1];

        // Retrieve the picture in the back image in the PictureContainer.
        BufferedImage bufImg_backImg =
            (BufferedImage) m_picHelper.m_pictureContainer.getBackImage();

        //
        // Single effect
        //
        BufferedImageOp bufImgOp = null;
        // The first description selects the operation; later ones are ignored.
        if (m_effectTail.size() >= 1)
        {
            // Elements are cast as they are read, so a description whose elements are not the
            // Integer or Double listed above fails with a ClassCastException.
            Vector v = (Vector) m_effectTail.elementAt(0);
            int vi = 0;

            // Process depending on the effect type.
            int globEffectType = ((Integer) v.elementAt(vi++)).intValue();
            // vi points at the next element to read; each branch reads at most one element after
            // the type.
            switch (globEffectType)
            {
            case EffectGlobalMatrixSwing.GLOBAL_SHARP:
            {
                // No effect ?
                if (v.size() == 1)
                {
                    // A description holding only its type ends processing with stopProcessing()
                    // and no image; every branch makes the same check.
                    m_picHelper.stopProcessing();
                    return;
                }

                // Variant
                int type = ((Integer) v.get(vi++)).intValue();
                Kernel kernel = null;
                // Multiple other effects.
                if (type == 0)
                {
                    float b = 1.0f / 13.0f;
                    // Weights sum to one (8/13 + 5/13), so flat areas keep their brightness while
                    // the centre counts five times as much as each neighbour.
                    kernel = new Kernel (3, 3, new float[] {b, b, b, b, 5 * b, b, b, b, b});
                }
                else if (type == 1)
                {
                    float b = 1.0f;
                    // Weights sum to 9 - 8 = 1: flat areas are unchanged and any difference from
                    // the eight neighbours is amplified.
                    kernel = new Kernel (3, 3, new float[] {-b, -b, -b, -b, 9 * b, -b, -b,
                                         -b, -b});
                }
                else if (type == 2)
                {
                    float b = 1.0f;
                    // Uses only the four direct neighbours; 5 - 4 = 1 keeps flat areas unchanged.
                    kernel = new Kernel (3, 3, new float[] {0, -b, 0, -b, 5 * b, -b, 0, -b, 0});
                }
                else
                {
                    float b = 1.0f;
                    // Reached by type 3 and by any value outside 0 to 2, with no error raised.
                    kernel = new Kernel (3, 3, new float[] {-b, -2 * b, -b, -2 * b, 5 * b,
                                         -2 * b, -b, -2 * b, -b});
                }
                // A ConvolveOp built from a kernel alone uses EDGE_ZERO_FILL, so destination
                // pixels closer to the border than the kernel's half-width are set to zero: a
                // one-pixel frame for a 3x3 kernel.
                bufImgOp = new ConvolveOp (kernel);
            }
            break;
            case EffectGlobalMatrixSwing.GLOBAL_EDGES:
            {
                // No effect ?
                if (v.size() == 1)
                {
                    m_picHelper.stopProcessing();
                    return;
                }

                // Variant
                int type = ((Integer) v.get(vi++)).intValue();
                Kernel kernel = null;
                // Multiple other effects.
                switch (type)
                {
                case 0:
                {
                    float b = 1.0f;
                    // Cases 0 to 3 are one compass mask turned by quarter turns; its weights sum
                    // to 5 - 2 - 3 = 0, so flat areas go to zero and only edges in that direction
                    // remain.
                    kernel = new Kernel (3, 3, new float[] {b, b, b, b, -2 * b, b, -b, -b, -b});
                }
                break;
                case 1:
                {
                    float b = 1.0f;
                    kernel = new Kernel (3, 3, new float[] {-b, b, b, -b, -2 * b, b, -b, b, b});
                }
                break;
                case 2:
                {
                    float b = 1.0f;
                    kernel = new Kernel (3, 3, new float[] {-b, -b, -b, b, -2 * b, b, b, b, b});
                }
                break;
                case 3:
                {
                    float b = 1.0f;
                    kernel = new Kernel (3, 3, new float[] {b, b, -b, b, -2 * b, -b, b, b, -b});
                }
                break;
                case 4:
                {
                    float b = 1.0f;
                    // Laplacian over the four direct neighbours, 4 - 4 = 0; the trailing 00 is the
                    // octal literal zero.
                    kernel = new Kernel (3, 3, new float[] {0, -b, 0, -b, 4 * b, -b, 0, -b, 00});
                }
                break;

                case 5:
                {
                    float b = 1.0f;
                    // Laplacian over all eight neighbours, 8 - 8 = 0.
                    kernel = new Kernel (3, 3, new float[] {-b, -b, -b, -b, 8 * b, -b, -b, -b, -b});
                }
                break;
                case 6:
                {
                    float b = 1.0f;
                    // Weighted Laplacian: 12 - 4 - 8 = 0.
                    kernel = new Kernel (3, 3, new float[] {-b, -2 * b, -b, -2 * b, 12 * b,
                                         -2 * b, -b, -2 * b, -b});
                }
                break;
                case 7:
                {
                    float b = 1.0f;
                    // Cases 7 and 8 are Sobel masks: 7 takes the bottom row minus the top row
                    // (vertical change), 8 the right column minus the left (horizontal change).
                    kernel = new Kernel (3, 3, new float[] {-b, -2 * b, -b, 0, 0, 0, b, 2 * b, b});
                }
                break;
                case 8:
                {
                    float b = 1.0f;
                    kernel = new Kernel (3, 3, new float[] {-b, 0, b, -2 * b, 0, 2 * b, -b, 0, b});
                }
                break;
                case 9:
                {
                    float b = 1.0f;
                    // The only 5x5 kernel, so its zero-filled border is two pixels wide; weights
                    // sum to 16 - 4 - 4 - 8 = 0.
                    kernel = new Kernel (5, 5, new float[] {0, 0, -1, 0, 0,
                                         0, -1, -2, -1, 0,
                                         -1, -2, 16, -2, -1,
                                         0, -1, -2, -1, 0,
                                         0, 0, -1, 0, 0
                                                           });
                }
                break;
                case 10:
                {
                    float b = 1.0f;
                    // Compass mask whose weights sum to 5 × -3 + 3 × 5 = 0, with the fives on the
                    // right and lower side.
                    kernel = new Kernel (3, 3, new float[] {-3, -3, -3, -3, 0, 5, -3, 5, 5});
                }
                break;
                default:
                {
                    // Unlike sharpen and smooth, an edges type outside 0 to 10 is rejected, and
                    // the Error leaves after startProcessing with no matching stopProcessing.
                    throw new Error ("Global edges not known");
                }
                }
                bufImgOp = new ConvolveOp (kernel);
            }
            break;
            case EffectGlobalMatrixSwing.GLOBAL_EMBOSS:
            {
                // No effect ?
                if (v.size() == 1)
                {
                    m_picHelper.stopProcessing();
                    return;
                }

                // Apply the effect.
                float b = ((Double) v.elementAt(vi++)).floatValue();
                //
                //  -b  0  0
                //   0  1  0
                //   0  0  b
                Kernel kernel = new Kernel (3, 3, new float[] {
                                                -b, 0, 0, 0, 1, 0, 0, 0, b
                                            });
                // Weights sum to -b + 1 + b = 1 for any factor, so flat areas keep their colour
                // and only the upper-left to lower-right difference, scaled by b, is added. With b
                // = 2, a pixel whose lower-right neighbour is 10 brighter than its upper-left
                // gains 20.
                bufImgOp = new ConvolveOp (kernel);
            }
            break;
            case EffectGlobalMatrixSwing.GLOBAL_SMOOTH:
            {
                // No effect ?
                if (v.size() == 1)
                {
                    m_picHelper.stopProcessing();
                    return;
                }

                // Apply a 3*3 box filter.
                int type = ((Integer) v.get(vi++)).intValue();
                Kernel kernel = null;

                // Multiple other effects.
                if (type == 0)
                {
                    // Nine equal weights of 1/9, so each output is the plain mean of its 3x3
                    // block.
                    float b = 1.0f / 9.0f;
                    kernel = new Kernel (3, 3, new float[] {b, b, b, b, b, b, b, b, b});
                }

                // Custom
                else if (type == 1)
                {
                    // The centre counts twice: 8/10 + 2/10 = 1.
                    float b = 1.0f / 10.0f;
                    kernel = new Kernel (3, 3, new float[] {b, b, b, b, 2 * b, b, b, b, b});
                }

                // Gaussian smooth
                else
                {
                    // Reached by type 2 and by any value other than 0 and 1; the 1-2-1 weights
                    // total 16/16 = 1.
                    float b = 1 / 16.0f;
                    kernel = new Kernel (3, 3, new float[] {b, 2 * b, b, 2 * b, 4 * b, 2 * b, b, 2 * b, b});
                }
                bufImgOp = new ConvolveOp (kernel);
            }
            break;
            case EffectGlobalMatrixSwing.GLOBAL_LIGTH:
            {
                // No effect ?
                if (v.size() == 1)
                {
                    m_picHelper.stopProcessing();
                    return;
                }

                // Apply the effect.
                float f = (float)((Double) v.elementAt(vi++)).doubleValue();
                // Multiplies each colour sample by f with offset 0, and RescaleOp clips results to
                // the sample range: with f = 1.2, 100 becomes 120 and 230 becomes 255.
                bufImgOp = new RescaleOp (f, 0, null);
            }
            break;
            default:
            {
                // An unknown type code throws here, after startProcessing and without
                // stopProcessing.
                throw new Error ("Global effect not known");
            }
            }
        }

        // Apply the effect. The destination image is created by the op.
        BufferedImage bufImg_frontImg = bufImgOp.filter (bufImg_backImg, null);

        // Display it
        m_picHelper.stopProcessing (bufImg_frontImg);
    }
}
