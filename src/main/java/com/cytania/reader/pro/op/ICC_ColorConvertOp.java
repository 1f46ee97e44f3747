/*
 * Converts each tile of a tiled image from a source ColorSpace to a target ColorSpace. The
 * constructors turn ICC profiles into ColorSpace objects, with a null profile becoming sRGB, and
 * they pick the output ColorInfo from the target space's type. Both tile entry points go through
 * convertTile. That method handles tiles whose colour-space code is 5 by first converting three
 * channels through a tile processor. RGB-to-RGB ICC profile pairs use the cytania ICC
 * transformers, and every other case goes through the generic ColorSpace converter.
 */
package com.cytania.reader.pro.op;

import com.cytania.icc.ColorTransformer;
import com.cytania.icc.ICCProfile;
import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;

public class ICC_ColorConvertOp extends SingleSourceImageOp {
    ColorSpace sourceSpace;
    ColorSpace targetSpace;

    public ICC_ColorConvertOp(TiledImage image, ColorSpace sourceSpce, ICC_Profile target) {
        this(image, sourceSpce, profile2cs(target));
    }

    public ICC_ColorConvertOp(TiledImage image, ICC_Profile sourceSpace, ColorSpace targetSpce) {
        this(image, profile2cs(sourceSpace), targetSpce);
    }

    public ICC_ColorConvertOp(TiledImage image, ICC_Profile sourceSpace, ICC_Profile targetSpce) {
        this(image, profile2cs(sourceSpace), profile2cs(targetSpce));
    }

    public ICC_ColorConvertOp(TiledImage image, ColorSpace sourceSpace, ColorSpace targetSpace) {
        // The output tile layout follows the target space, so the target's type must be one that
        // colorInfoFor can map.
        super(image, colorInfoFor(targetSpace));
        this.sourceSpace = sourceSpace;
        this.targetSpace = targetSpace;
    }

    public static ColorSpace profile2cs(ICC_Profile profile) {
        // A null profile falls back to the built-in sRGB space, not to an error.
        return profile == null ? ColorSpace.getInstance(ColorSpace.CS_sRGB) : new ICC_ColorSpace(profile);
    }

    static ColorInfo colorInfoFor(ColorSpace cs) {
        // This maps the space's type to a ColorInfo; XYZ, for example, gives ColorInfo.getXYZ().
        int type = cs.getType();
        switch (type) {
            case ColorSpace.CS_GRAY: {
                return ColorInfo.getGreyscale();
            }
            case ColorSpace.CS_sRGB:
            case ColorSpace.TYPE_RGB: {
                return ColorInfo.getDefault();
            }
            case ColorSpace.TYPE_XYZ: {
                return ColorInfo.getXYZ();
            }
            case ColorSpace.TYPE_Lab: {
                return ColorInfo.getLab();
            }
            case ColorSpace.TYPE_Luv: {
                return ColorInfo.getLuv();
            }
            case ColorSpace.TYPE_YCbCr: {
                return ColorInfo.getYCC();
            }
            case ColorSpace.TYPE_CMY: {
                return ColorInfo.getCMY();
            }
            case ColorSpace.TYPE_CMYK: {
                return ColorInfo.getCMYK();
            }
        }
        // Any type without a case stops construction with a RuntimeException whose message ends
        // with the type number.
        throw new RuntimeException(errorPrefix + type);
    }

    @Override
    protected TileInfo processTile(TileInfo sourcetileInfo, int tx, int ty) {
        // Both the processTile and createTile paths share a single conversion routine.
        return convertTile(sourcetileInfo, tx, ty);
    }

    @Override
    public TileInfo createTile(TileInfo[] srcInfo, int tx, int ty) {
        return convertTile(srcInfo[0], tx, ty);
    }

    private TileInfo convertTile(TileInfo sourceTile, int tx, int ty) {
        TileInfo result = createEmptyTile(tx, ty);

        // For this colour-space code, the tile is taken apart into its first three channels and
        // its fourth channel.
        if (sourceTile.colorInfo.colorSpace == 5) {
            ChannelInfo[] channels = sourceTile.getChannels();
            ChannelInfo[] rgb = new ChannelInfo[3];
            rgb[0] = channels[0];
            rgb[1] = channels[1];
            rgb[2] = channels[2];

            // New channels with the same bit depths and tile size receive the output of the tile
            // processor.
            ChannelInfo[] ycc = new ChannelInfo[3];
            String[] names = ColorInfo.getColorNames(3, false);
            for (int i = 0; i < ycc.length; i++) {
                ycc[i] = createChannel(names[i], sourceTile.getBitsPerSample()[i], sourceTile.width, sourceTile.height);
            }
            {
                // Both wrapper tiles reuse the source tile's position and size, and their
                // ColorInfo uses the bit depth of channel 0.
                TileInfo srcTile = new TileInfo(ColorInfo.get(2, sourceTile.getBitsPerSample()[0], false), rgb, sourceTile.width, sourceTile.height, sourceTile.tx, sourceTile.ty, sourceTile.x, sourceTile.y);
                TileInfo dest = new TileInfo(ColorInfo.get(3, sourceTile.getBitsPerSample()[0], false), ycc, sourceTile.width, sourceTile.height, sourceTile.tx, sourceTile.ty, sourceTile.x, sourceTile.y);
                Hashtable parameters = new Hashtable();
                // The YCC_SHIFT flag is passed to the registry, which selects the processor for
                // this source ColorInfo and target code 3.
                parameters.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                TileProcessorRegistry.getTileProcessor(srcTile.colorInfo, 3, parameters).processTile(srcTile, dest);
            }
            {
                ChannelInfo[] yccA = new ChannelInfo[4];
                yccA[0] = ycc[0];
                yccA[1] = ycc[1];
                yccA[2] = ycc[2];
                // The fourth source channel is carried over untouched beside the three converted
                // channels.
                yccA[3] = channels[3];

                // The rebuilt four-channel tile is declared as 8 bits per sample before the
                // generic conversion runs.
                TileInfo ycctile = new TileInfo(ColorInfo.get(4, 8, false), yccA, sourceTile.width, sourceTile.height, sourceTile.tx, sourceTile.ty, sourceTile.x, sourceTile.y);
                convertPixelsByColorSpace(ycctile, result);
            }
        } else {
            if (sourceSpace instanceof ICC_ColorSpace && targetSpace instanceof ICC_ColorSpace) {
                ICC_ColorSpace sCS = (ICC_ColorSpace) sourceSpace;
                ICC_ColorSpace tCS = (ICC_ColorSpace) targetSpace;
                ICC_Profile sourceProfile = sCS.getProfile();
                ICC_Profile dstProfile = tCS.getProfile();
                int sType = sourceProfile.getColorSpaceType();
                int dType = dstProfile.getColorSpaceType();
                // Only a pair in which both profiles are RGB or sRGB takes the ICC transformer
                // route; every other pair falls through to the generic converter.
                if ((sType == ColorSpace.TYPE_RGB || sType == ColorSpace.CS_sRGB) && (dType == ColorSpace.TYPE_RGB || dType == ColorSpace.CS_sRGB)) {
                    try {
                        ICCProfile srcProf = new ICCProfile(sourceProfile);
                        ICCProfile dstProf = new ICCProfile(dstProfile);
                        ColorTransformer fromProfile = srcProf.getColorTransformer();
                        ColorTransformer toProfile = dstProf.getColorTransformer();
                        // The converter is built from the source profile's transformer and the
                        // target profile's transformer, with 8 as its first argument.
                        convertPixels(sourceTile, result, new CytaniaICC_ColorConverter(8, fromProfile, toProfile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    convertPixelsByColorSpace(sourceTile, result);
                }
            } else {
                convertPixelsByColorSpace(sourceTile, result);
            }
        }
        return result;
    }


    private void convertPixels(TileInfo sourceTile, TileInfo result, CytaniaICC_ColorConverter converter) {
        int[] src = new int[sourceTile.colorInfo.samplesPerPixel];
        float[] dest = new float[sourceTile.colorInfo.samplesPerPixel];
        for (int y = 0; y < sourceTile.height; y++) {
            for (int x = 0; x < sourceTile.width; x++) {
                // The src buffer is reused for every pixel, and the converter's output goes
                // straight into the result tile.
                sourceTile.getPixel(x, y, src);
                result.setPixel(x, y, converter.get(src));
            }
        }
    }

    private void convertPixelsByColorSpace(TileInfo sourceTile, TileInfo result) {
        int[] src = new int[sourceTile.colorInfo.samplesPerPixel];
        float[] dest = new float[sourceTile.colorInfo.samplesPerPixel];
        // A new converter is built for each tile, using the bit depth of channel 0 for every
        // channel.
        CS_ColorConverter converter = new CS_ColorConverter(sourceTile.colorInfo.getBitsPerSample(0), sourceSpace, targetSpace);
        for (int y = 0; y < sourceTile.height; y++) {
            for (int x = 0; x < sourceTile.width; x++) {
                sourceTile.getPixel(x, y, src);
                result.setPixel(x, y, converter.get(src));
            }
        }
    }

    /**
     * This prefix is used in the message for unsupported colour-space types.
     */
    private final static String errorPrefix = decode("");

    // strings are stored XOR-masked with a rolling five-value key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 97;
                    break;
                case 1:
                    k = 98;
                    break;
                case 2:
                    k = 6;
                    break;
                case 3:
                    k = 74;
                    break;
                default:
                    k = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        // Because XOR is its own inverse, applying the same key again restores the input;
        // interning lets equal results share one instance.
        return new String(chars).intern();
    }
}
