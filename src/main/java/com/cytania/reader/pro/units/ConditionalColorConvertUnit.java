/*
 * Brings an image to the default color info or to sRGB, based on its colorSpace code and on
 * whether the option carries an ICC profile. Some codes pass through untouched. Others use a
 * ColorConvertOp toward ColorInfo.getDefault(), an ICC_ColorConvertOp from the profile to the sRGB
 * ColorSpace, or a chain of both. One hints table is made per call, and two cases put YCC_SHIFT
 * set to TRUE in it before building their ops.
 */
package com.cytania.reader.pro.units;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.RGBColor;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ColorConvertOp;
import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ProfileRGB;

public class ConditionalColorConvertUnit extends IProcUnit {
    private static final String profileName = "".toCharArray() == null ? null : new String("".toCharArray()).intern();

    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        ConditionalColorConvertOption opt = (ConditionalColorConvertOption) option;
        int colorSpace = image.getColorInfo().colorSpace;
        Hashtable hints = new Hashtable();
        switch (colorSpace) {

            // These three codes return the input itself, with no op added.
            case 1:
            case 9:
            case 12:
                return image;

            // Without a profile this falls back to the default color info with empty hints; with
            // one, the profile drives a conversion to sRGB.
            case 4: {
                if (opt.profile == null) {
                    return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
                }
                return new ICC_ColorConvertOp(image, opt.profile,
                        ColorSpace.getInstance(ColorSpace.CS_sRGB));
            }

            // YCC_SHIFT is set before any branch, so both the no-profile fallback and the final
            // else pass it to ColorConvertOp.
            case 2: {
                hints.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                if (opt.profile == null) {
                    return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
                }
                int type = opt.profile.getColorSpaceType();
                // For an RGB profile two ops are chained: the image first goes to the default
                // color info with YCC_SHIFT, and op1 is then fed to ICC_ColorConvertOp with the
                // profile.
                if (type == ColorSpace.TYPE_RGB) {
                    Hashtable hints2 = new Hashtable();
                    hints2.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                    ColorConvertOp op1 = new ColorConvertOp(image, ColorInfo.getDefault(), hints2);
                    RGBColor.createSRGB(8);
                    new RGBColor(profileName, (ICC_ProfileRGB) opt.profile);
                    return new ICC_ColorConvertOp(op1, opt.profile,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB));
                } else if (type == ColorSpace.TYPE_YCbCr) {
                    // A YCbCr profile is applied to the original image directly, without the
                    // YCC_SHIFT step.
                    return new ICC_ColorConvertOp(image, opt.profile,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB));
                } else {
                    return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
                }
            }

            // Both ifs below test the same type, so at most one applies; a profile that is neither
            // YCbCr nor CMYK leaves the input unchanged.
            case 5: {
                hints.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                if (opt.profile == null) {
                    return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
                }
                int type = opt.profile.getColorSpaceType();
                if (type == ColorSpace.TYPE_YCbCr) {
                    image = new ICC_ColorConvertOp(image, opt.profile,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB));
                }
                if (type == ColorSpace.TYPE_CMYK) {
                    // For a CMYK profile the image is first converted to ColorInfo.getCMYK() with
                    // YCC_SHIFT, and the profile then maps that result to sRGB.
                    ColorConvertOp op1 = new ColorConvertOp(image, ColorInfo.getCMYK(), hints);
                    image = new ICC_ColorConvertOp(op1, opt.profile,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB));
                }
                return image;
            }
            case 13:
                // This code always goes to the default color info with empty hints, even when a
                // profile is present.
                return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
            default:
                // Any other code uses the profile when one is present, otherwise the default color
                // info with empty hints.
                if (opt.profile == null) {
                    return new ColorConvertOp(image, ColorInfo.getDefault(), hints);
                } else {
                    return new ICC_ColorConvertOp(image, opt.profile,
                            ColorSpace.getInstance(ColorSpace.CS_sRGB));
                }
        }
    }
}
