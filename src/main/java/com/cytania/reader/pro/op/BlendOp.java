package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class BlendOp extends MultiSourceImageOp {
    public static final int BLEND_MODE_NORMAL = 0;
    public static final int BLEND_MODE_MULTIPLY = 1;
    public static final int BLEND_MODE_SCREEN = 2;
    public static final int BLEND_MODE_OVERLAY = 3;
    public static final int BLEND_MODE_DARKEN = 4;
    public static final int BLEND_MODE_LIGHTEN = 5;
    public static final int BLEND_MODE_COLOR_DODGE = 6;
    public static final int BLEND_MODE_COLOR_BURN = 7;
    public static final int BLEND_MODE_HARD_LIGHT = 8;
    public static final int BLEND_MODE_SOFT_LIGHT = 9;
    public static final int BLEND_MODE_DIFFERENCE = 10;
    public static final int BLEND_MODE_EXCLUSION = 11;

    public static final int BLEND_MODE_HUE = 12;
    public static final int BLEND_MODE_SATURATION = 13;
    public static final int BLEND_MODE_COLOR = 14;
    public static final int BLEND_MODE_LUMINOSITY = 15;

    /**
     * Creates BlendOp <br>
     * if one of sources doesn't have alpha, alpha channel will be added from opacity1
     * or opacity2  - depends of to what source alpha should be added<br>
     * Sources must have same color model
     *
     * @param blendMode - blend mode for this op
     * @param source1   - first source, will be used as a primary.<br>
     * @param source2   - second source, will be used as a secondary.<br>
     * @param opacity1  -  Defines how much of source1 should be visible.
     *                  opacity1 should be in range [0,1].
     * @param opacity2  -  Defines how much of source2 should be visible.
     *                  opacity2 should be in range [0,1].
     */
    public static BlendOp create(int blendMode, TiledImage source1, TiledImage source2, Float opacity1, Float opacity2) {
        if (source1.getColorInfo().colorSpace != source2.getColorInfo().colorSpace) {
            throw new RuntimeException(messages[0]);
        }
        if (!source1.getColorInfo().hasAlpha()) {
            source1 = new CreateAlphaOp(source1, opacity1);
        } else {
            source1 = createAlphaConstant(source1, opacity1);
        }
        if (!source2.getColorInfo().hasAlpha()) {
            source2 = new CreateAlphaOp(source2, opacity2);
        } else {
            source2 = createAlphaConstant(source2, opacity2);
        }
        return new BlendOp(blendMode, source1, source2);
    }

    /**
     * Converts alpha of image.
     *
     * @param source source image
     * @param ratio  ratio applied on source alpha
     * @return op that applies ratio on source alpha
     */
    static ConstantOp createAlphaConstant(TiledImage source, float ratio) {
        int[] del = createAlphaSamples(source.getColorInfo());
        float[] mul = createAlphaValues(source.getColorInfo(), ratio);
        return new ConstantOp(source, del, mul);
    }

    static int[] createAlphaSamples(ColorInfo colorInfo) {
        int[] var = new int[colorInfo.samplesPerPixel];
        var[colorInfo.getColorIndex(messages[1])] = 2;
        return var;
    }

    static float[] createAlphaValues(ColorInfo colorInfo, float ratio) {
        float[] var = new float[colorInfo.samplesPerPixel];
        int channel = colorInfo.getColorIndex(messages[1]);
        var[channel] = ratio;
        return var;
    }

    TiledImage firstSource, secondSource;

    protected final int blendMode;
    protected boolean useTables;
    int[][] tables;

    float[] blendTable;
    float[] ratioTable;

    /**
     * Creates new BlendOp <br>
     * With this method sources must have same color model and tile size
     *
     * @param blendMode blend mode for this op
     * @param source1   first source
     * @param source2   second source
     */
    public BlendOp(int blendMode, TiledImage source1, TiledImage source2) {
        super(source1);
        registerSource(source2);
        if (source1.getImageBounds().tileWidth != source2.getImageBounds().tileWidth ||
                source1.getImageBounds().tileHeight != source2.getImageBounds().tileHeight) {
            throw new RuntimeException(messages[3]);
        }
        if (source1.getColorInfo().samplesPerPixel != source2.getColorInfo().samplesPerPixel) {
            throw new RuntimeException(messages[0]);
        }

        if (source1.getColorInfo().colorSpace != source2.getColorInfo().colorSpace) {
            throw new RuntimeException(messages[0]);
        }

        switch (source1.getColorInfo().colorSpace) {
            case 4:
            case 9:
            case 12:
                break;
            default:
                throw new RuntimeException(messages[2]);
        }

        this.firstSource = source1;
        this.secondSource = source2;

        this.blendMode = blendMode;

        useTables = useTables(blendMode);
        if (useTables) {
            int n = source1.getColorInfo().samplesPerPixel;
            if (colorInfo.hasAlpha()) {
                n--;
            }
            tables = new int[n][];

            fillTables();
        }
    }

    protected boolean useTables(int blendMode) {
        switch (blendMode) {
            case BLEND_MODE_NORMAL:
            case BLEND_MODE_MULTIPLY:
            case BLEND_MODE_SCREEN:
            case BLEND_MODE_OVERLAY:
            case BLEND_MODE_COLOR_DODGE:
            case BLEND_MODE_COLOR_BURN:
            case BLEND_MODE_HARD_LIGHT:
            case BLEND_MODE_SOFT_LIGHT:
            case BLEND_MODE_DIFFERENCE:
            case BLEND_MODE_EXCLUSION:
                return true;
        }
        return false;
    }

    /**
     * Fills tables with values for each color channel
     */
    protected void fillTables() {
        int table = 0;
        if (colorInfo.hasAlpha()) {
            fillAlphaTable();
        }
        Helper helper = createHelper();
        for (int t = table; t < tables.length; t++) {
            int bits = colorInfo.getBitsPerSample(t);
            int width = 1 << bits;
            int height = 1 << bits;
            tables[t] = new int[width * height];
            float widthf = width;
            float heightf = height;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float value = helper.processColors(x / widthf, y / heightf);
                    tables[t][y * width + x] = (int) (value * width);
                }
            }
        }
    }

    private void fillAlphaTable() {
        int channel = colorInfo.getColorIndex(messages[1]);
        int bits = colorInfo.getBitsPerSample(channel);
        int width = 1 << bits;
        int height = 1 << bits;
        float widthf = width;
        float heightf = height;
        blendTable = new float[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float value = screen(x / widthf, y / heightf);
                blendTable[y * width + x] = value;
            }
        }

        ratioTable = new float[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                ratioTable[y * width + x] = (x / widthf) / (y / heightf);
            }
        }
    }

    ArrayBlendProcessor createNonSeparableHelper() {
        ArrayBlendProcessor helper = null;
        switch (blendMode) {
            case BLEND_MODE_HUE: {
                if (colorInfo.colorSpace == 4) {
                    helper = new BufferedBlendProcessorA(this, colorInfo);
                } else if (colorInfo.colorSpace == 9) {
                    helper = new DelegatingBlendProcessorA(this, colorInfo);
                }
                break;
            }
            case BLEND_MODE_SATURATION: {
                if (colorInfo.colorSpace == 4) {
                    helper = new BufferedBlendProcessorB(this, colorInfo);
                } else if (colorInfo.colorSpace == 9) {
                    helper = new DelegatingBlendProcessorB(this, colorInfo);
                }
                break;
            }
            case BLEND_MODE_COLOR: {
                if (colorInfo.colorSpace == 4) {
                    helper = new BufferedBlendProcessorC(this, colorInfo);
                } else if (colorInfo.colorSpace == 9) {
                    helper = new DelegatingBlendProcessorC(this, colorInfo);
                }
                break;
            }
            case BLEND_MODE_LUMINOSITY:
                if (colorInfo.colorSpace == 4) {
                    helper = new BufferedBlendProcessorD(this, colorInfo);
                } else if (colorInfo.colorSpace == 9) {
                    helper = new DelegatingBlendProcessorD(this, colorInfo);
                }
                break;
            default:
        }

        if (helper == null) {
            throw new RuntimeException(messages[5]);
        }

        return helper;
    }

    /**
     * Creates helper that processes blending for this op
     *
     * @return helper that processes blending for this op
     */
    protected Helper createHelper() {
        Helper helper = null;
        switch (blendMode) {
            case BLEND_MODE_NORMAL:
                helper = new PassThroughBlendHelper(this);
                break;
            case BLEND_MODE_MULTIPLY:
                helper = new FirstBlendHelper(this);
                break;
            case BLEND_MODE_SCREEN:
                helper = new SecondBlendHelper(this);
                break;
            case BLEND_MODE_OVERLAY:
                helper = new ThirdBlendHelper(this);
                break;
            case BLEND_MODE_COLOR_DODGE:
                helper = new FourthBlendHelper(this);
                break;
            case BLEND_MODE_COLOR_BURN:
                helper = new FifthBlendHelper(this);
                break;
            case BLEND_MODE_HARD_LIGHT:
                helper = new SixthBlendHelper(this);
                break;
            case BLEND_MODE_SOFT_LIGHT:
                helper = new SeventhBlendHelper(this);
                break;
            case BLEND_MODE_DIFFERENCE:
                helper = new EighthBlendHelper(this);
                break;
            case BLEND_MODE_EXCLUSION:
                helper = new NinthBlendHelper(this);
                break;
            case BLEND_MODE_DARKEN:
                break;
            case BLEND_MODE_LIGHTEN:
                break;
            case BLEND_MODE_HUE:
                break;
            case BLEND_MODE_SATURATION:
                break;
            case BLEND_MODE_COLOR:
                break;
            case BLEND_MODE_LUMINOSITY:
                break;
            default:
        }

        return helper;
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y) {
        if (useTables) {
            TileInfo source1 = sources[0];
            TileInfo source2 = sources[1];

            TileInfo dst = TileInfo.createTileInfo(this, source1, x, y, 3);

            boolean hasAlpha = colorInfo.hasAlpha();
            int numSamples = colorInfo.samplesPerPixel;
            int[] samples1 = new int[numSamples];
            int[] samples2 = new int[numSamples];
            int[] resultSamples = new int[numSamples];

            int[] bits = colorInfo.getBitsPerSample();
            int[] offsets = new int[numSamples];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = 1 << bits[i];
            }

            int tileHeight = source1.height;
            int tileWidth = source1.width;

            if (!hasAlpha) {
                for (int j = 0; j < tileHeight; j++) {
                    for (int i = 0; i < tileWidth; i++) {
                        source1.getPixel(i, j, samples1);
                        source2.getPixel(i, j, samples2);
                        for (int x1 = 0; x1 < resultSamples.length; x1++) {
                            resultSamples[x1] = tables[x1][samples1[x1] * offsets[x1] + samples2[x1]];
                        }
                        dst.setPixel(i, j, resultSamples);
                    }
                }
            } else {
                int alphaIndex = samples1.length - 1;
                float alphaMax = (1 << colorInfo.getBitsPerSample(colorInfo.getColorIndex(messages[1]))) - 1;
                for (int j = 0; j < imageBounds.tileHeight; j++) {
                    for (int i = 0; i < imageBounds.tileWidth; i++) {
                        source1.getPixel(i, j, samples1);
                        source2.getPixel(i, j, samples2);

                        float p1 = samples1[alphaIndex] / alphaMax;
                        float p2 = samples2[alphaIndex] / alphaMax;
                        float afull = screen(p1, p2);
                        float k = p1 / afull;
                        for (int x1 = 0; x1 < tables.length; x1++) {
                            int blend = tables[x1][samples1[x1] * offsets[x1] + samples2[x1]];
                            resultSamples[x1] = (int) ((1f - k) * samples2[x1] + k * (p2 * blend + (1 - p2) * samples1[x1]));
                        }
                        resultSamples[alphaIndex] = (int) (afull * alphaMax);
                        dst.setPixel(i, j, resultSamples);
                    }
                }
            }
            return dst;

        } else {
            if (blendMode == BLEND_MODE_DARKEN) {
                return createDarkenTile(sources, x, y);
            } else if (blendMode == BLEND_MODE_LIGHTEN) {
                return createLightenTile(sources, x, y);
            } else if (blendMode == BLEND_MODE_HUE ||
                    blendMode == BLEND_MODE_COLOR ||
                    blendMode == BLEND_MODE_SATURATION ||
                    blendMode == BLEND_MODE_LUMINOSITY) {
                return createNonSeparableTile(sources, x, y);
            }
        }
        return null;
    }

    private TileInfo createLightenTile(TileInfo[] sources, int x, int y) {
        TileInfo source1 = sources[0];
        TileInfo source2 = sources[1];

        TileInfo src1 = firstSource.getTile(sources[0].tx, sources[0].ty);
        TileInfo tile = TileInfo.createTileInfo(this, src1, x, y, 3);

        int[] samples1 = new int[colorInfo.samplesPerPixel];
        int[] samples2 = new int[colorInfo.samplesPerPixel];
        int[] resultSamples = new int[colorInfo.samplesPerPixel];
        for (int j = 0; j < imageBounds.tileHeight; j++) {
            for (int i = 0; i < imageBounds.tileWidth; i++) {
                source1.getPixel(i, j, samples1);
                source2.getPixel(i, j, samples2);
                for (int x1 = 0; x1 < resultSamples.length; x1++) {
                    resultSamples[x1] = Math.max(samples1[x1], samples2[x1]);
                }
                tile.setPixel(i, j, resultSamples);
            }
        }
        return tile;
    }


    private TileInfo createDarkenTile(TileInfo[] sources, int x, int y) {
        TileInfo source1 = sources[0];
        TileInfo source2 = sources[1];

        TileInfo src1 = firstSource.getTile(sources[0].tx, sources[0].ty);
        TileInfo tile = TileInfo.createTileInfo(this, src1, x, y, 3);

        int[] samples1 = new int[colorInfo.samplesPerPixel];
        int[] samples2 = new int[colorInfo.samplesPerPixel];
        int[] resultSamples = new int[colorInfo.samplesPerPixel];
        for (int j = 0; j < imageBounds.tileHeight; j++) {
            for (int i = 0; i < imageBounds.tileWidth; i++) {
                source1.getPixel(i, j, samples1);
                source2.getPixel(i, j, samples2);
                for (int x1 = 0; x1 < resultSamples.length; x1++) {
                    resultSamples[x1] = Math.min(samples1[x1], samples2[x1]);
                }
                tile.setPixel(i, j, resultSamples);
            }
        }
        return tile;
    }

    private TileInfo createNonSeparableTile(TileInfo[] sources, int x, int y) {
        ArrayBlendProcessor nsh = createNonSeparableHelper();

        TileInfo tile1 = sources[0];
        TileInfo tile2 = sources[1];
        TileInfo src1 = firstSource.getTile(sources[0].tx, sources[0].ty);
        TileInfo tile = TileInfo.createTileInfo(this, src1, x, y, 3);

        int[] sh = colorInfo.getBitsPerSample();
        int[] maxVals = new int[sh.length];
        for (int i = 0; i < maxVals.length; i++) {
            maxVals[i] = (1 << sh[i]) - 1;
        }

        int[] samples1 = new int[colorInfo.samplesPerPixel];
        int[] samples2 = new int[colorInfo.samplesPerPixel];
        int[] resultSamples = new int[colorInfo.samplesPerPixel];
        float[] processed1 = new float[colorInfo.samplesPerPixel];
        float[] processed2 = new float[colorInfo.samplesPerPixel];

        if (colorInfo.colorSpace == 4) {
            for (int j = 0; j < imageBounds.tileHeight; j++) {
                for (int i = 0; i < imageBounds.tileWidth; i++) {
                    tile1.getPixel(i, j, samples1);
                    tile2.getPixel(i, j, samples2);

                    normalizeSamples(samples1, maxVals, processed1);
                    normalizeSamples(samples2, maxVals, processed2);

                    scaleSamples(nsh.process(processed2, processed1), maxVals, resultSamples);

                    tile.setPixel(i, j, resultSamples);
                }
            }
        } else if (colorInfo.colorSpace == 9) {
            for (int j = 0; j < imageBounds.tileHeight; j++) {
                for (int i = 0; i < imageBounds.tileWidth; i++) {
                    tile1.getPixel(i, j, samples1);
                    tile2.getPixel(i, j, samples2);

                    normalizeSamples(samples1, maxVals, processed1);
                    normalizeSamples(samples2, maxVals, processed2);

                    scaleSamples(nsh.process(processed2, processed1), maxVals, resultSamples);

                    tile.setPixel(i, j, resultSamples);
                }
            }
        }
        return tile;
    }

    void normalizeSamples(int[] samples, int[] maxVals, float[] processed) {
        for (int i = 0; i < samples.length; i++) {
            processed[i] = (float) samples[i] / maxVals[i];
        }
    }

    void scaleSamples(float[] samples1, int[] maxValues, int[] samples0) {
        for (int i = 0; i < samples1.length; i++) {
            samples0[i] = (int) (samples1[i] * maxValues[i]);
        }
    }

    static float multiply(float colorA, float colorB) {
        return colorA * colorB;
    }

    static float screen(float colorA, float colorB) {
        return colorA + colorB - colorA * colorB;
    }

    static float colorDodge(float backdrop, float source) {
        if (source < 1) {
            return Math.min(1, backdrop / (1 - source));
        } else {
            return source;
        }
    }

    static float colorBurn(float backdrop, float source) {
        if (source > 0) {
            return 1 - Math.min(1, (1 - backdrop) / source);
        } else {
            return 0;
        }
    }

    /**
     * Hard light process
     *
     * @param backdrop backdrop value in range [0, 1]
     * @param source   source value in range [0, 1]
     * @return result in range [0, 1]
     */
    static float hardLight(float backdrop, float source) {
        if (source <= 0.5) {
            return multiply(backdrop, 2 * source);
        } else {
            return screen(backdrop, (2 * source - 1));
        }
    }

    static float softLight(float backdrop, float source) {
        if (source <= 0.5) {
            return backdrop - (1 - 2 * source) * backdrop * (1 - backdrop);
        } else {
            return backdrop + (2 * source - 1) * (softLightTerm(backdrop) - backdrop);
        }
    }

    private static float softLightTerm(float value) {
        if (value <= 0.25) {
            return ((16 * value - 12) * value + 4) * value;
        } else {
            return (float) Math.sqrt(value);
        }
    }

    static float difference(float backdrop, float source) {
        return Math.abs(backdrop - source);
    }

    static float exclusion(float backdrop, float source) {
        return backdrop + source - 2f * backdrop * source;
    }

    /**
     * Applies hue of second color on first color<br>
     * Resulting color will have: hue of second color, saturation and luminance of first color
     *
     * @param dst primary color used when compositing, in range [0, 1]
     * @param src secondary color used when compositing, in range [0, 1]
     * @return resulting color, in range [0, 1]
     */
    static float[] hueBlend(float[] dst, float[] src) {
        return setLuminosity(setSaturation(src, saturation(dst)), luminosity(dst));
    }

    /**
     * Composites hue with first color<br>
     * Hue of first color will be applied on second.
     * Resulting color will have: hue of first color, saturation and luminance of second color
     *
     * @param dst     second color, primary color used when compositing. In range [0, 1]
     * @param src     first color, secondary color used when compositing. In range [0, 1]
     * @param buffer1 needed to composite
     * @param buffer2 needed to composite
     * @return resulting color with: hue of first color and saturation, luminosity of second color, in range [0, 1]
     */
    static float[] compositeHue(float[] dst, float[] src, float[] buffer1, float[] buffer2) {
        float a = dst[3];
        float[] bC = buffer1;
        bC[0] = 1f - dst[0];
        bC[1] = 1f - dst[1];
        bC[2] = 1f - dst[2];

        float[] cC = buffer2;
        cC[0] = 1f - src[0];
        cC[1] = 1f - src[1];
        cC[2] = 1f - src[2];
        float[] res = setLuminosity(setSaturation(cC, saturation(bC)), luminosity(bC));
        res[3] = a;
        res[0] = 1f - res[0];
        res[1] = 1f - res[1];
        res[2] = 1f - res[2];
        return res;
    }

    /**
     * Composites saturation with first color.<br>
     * Saturation of first color will be applied on second.
     * Resulting color will have: saturation of first color, hue and luminance of second color
     *
     * @param dst     second color, primary color used when compositing. In range [0, 1]
     * @param src     first color, secondary color used when compositing. In range [0, 1]
     * @param buffer1 needed to composite
     * @param buffer2 needed to composite
     * @return resulting color with: saturation of first color, hue and luminosity of second color, in range [0, 1]
     */
    static float[] compositeSaturation(float[] dst, float[] src, float[] buffer1, float[] buffer2) {
        float a = dst[3];
        float[] bC = buffer1;
        bC[0] = 1f - dst[0];
        bC[1] = 1f - dst[1];
        bC[2] = 1f - dst[2];

        float[] cC = buffer2;
        cC[0] = 1f - src[0];
        cC[1] = 1f - src[1];
        cC[2] = 1f - src[2];
        float[] res = setLuminosity(setSaturation(bC, saturation(cC)), luminosity(bC));
        res[3] = a;
        res[0] = 1f - res[0];
        res[1] = 1f - res[1];
        res[2] = 1f - res[2];
        return res;
    }

    /**
     * Applies saturation of second color on first color<br>
     * Resulting color will have: saturation of second color, hue and luminance of first color
     *
     * @param dst primary color used when compositing, in range [0, 1]
     * @param src secondary color used when compositing, in range [0, 1]
     * @return resulting color, in range [0, 1]
     */
    static float[] saturationBlend(float[] dst, float[] src) {
        return setLuminosity(setSaturation(dst, saturation(src)), luminosity(dst));
    }

    /**
     * Applies saturation and hue of second color on luminosity of first color<br>
     * Resulting color will have: hue and saturation of second color, luminance of first color
     *
     * @param dst primary color used when compositing, in range [0, 1]
     * @param src secondary color used when compositing, in range [0, 1]
     * @return resulting color, in range [0, 1]
     */
    static float[] colorBlend(float[] dst, float[] src) {
        return setLuminosity(src, luminosity(dst));
    }

    /**
     * Applies saturation and hue of first color on luminosity of second color<br>
     * Resulting color will have: hue and saturation of first color, luminance of second color
     *
     * @param dst     second color, primary color used when compositing, in range [0, 1]
     * @param src     first color, secondary color used when compositing, in range [0, 1]
     * @param buffer1 needed to composite
     * @param buffer2 needed to composite
     * @return resulting color with: hue and saturation of first color, luminosity of second color, in range [0, 1]
     */
    static float[] compositeColor(float[] dst, float[] src, float[] buffer1, float[] buffer2) {
        float a = dst[3];
        float[] bC = buffer1;
        bC[0] = 1f - dst[0];
        bC[1] = 1f - dst[1];
        bC[2] = 1f - dst[2];

        float[] cC = buffer2;
        cC[0] = 1f - src[0];
        cC[1] = 1f - src[1];
        cC[2] = 1f - src[2];
        float[] res = setLuminosity(cC, luminosity(bC));
        res[3] = a;
        res[0] = 1f - res[0];
        res[1] = 1f - res[1];
        res[2] = 1f - res[2];
        return res;
    }

    /**
     * Applies luminance of second color on top of first color<br>
     * Resulting color will have: hue and saturation of first color, luminance on second color
     *
     * @param dst primary color used when compositing, in range [0, 1]
     * @param src secondary color used when compositing, in range [0, 1]
     * @return resulting color, in range [0, 1]
     */
    static float[] luminosityBlend(float[] dst, float[] src) {
        return setLuminosity(dst, luminosity(src));
    }

    /**
     * Applies luminance of first color on top of second color<br>
     * Resulting color will have: hue and saturation of second color, luminosity of first color
     *
     * @param dst     second color, primary color used when compositing, in range [0, 1]
     * @param src     first color, secondary color used when compositing, in range [0, 1]
     * @param buffer1 needed to composite
     * @param buffer2 needed to composite
     * @return resulting color with: hue and saturation of second color, luminosity of first color, in range [0, 1]
     */
    static float[] compositeLuminosity(float[] dst, float[] src, float[] buffer1, float[] buffer2) {
        float a = src[3];
        float[] bC = buffer1;
        bC[0] = 1f - dst[0];
        bC[1] = 1f - dst[1];
        bC[2] = 1f - dst[2];

        float[] cC = buffer2;
        cC[0] = 1f - src[0];
        cC[1] = 1f - src[1];
        cC[2] = 1f - src[2];
        float[] res = setLuminosity(bC, luminosity(cC));
        res[3] = a;
        res[0] = 1f - res[0];
        res[1] = 1f - res[1];
        res[2] = 1f - res[2];
        return res;
    }

    private static float luminosity(float[] c) {
        return (0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2]);
    }

    private static void clipColor(float[] c) {
        float cr = c[0];
        float cg = c[1];
        float cb = c[2];
        float l = luminosity(c);
        float n = Math.min(cr, Math.min(cg, cb));
        float x = Math.max(cr, Math.max(cg, cb));
        if (n < 0.0) {
            c[0] = l + (((cr - l) * l) / (l - n));
            c[1] = l + (((cg - l) * l) / (l - n));
            c[2] = l + (((cb - l) * l) / (l - n));
        }
        if (x > 1.0) {
            c[0] = l + (((cr - l) * (1 - l)) / (x - l));
            c[1] = l + (((cg - l) * (1 - l)) / (x - l));
            c[2] = l + (((cb - l) * (1 - l)) / (x - l));
        }
    }

    private static float[] setLuminosity(float[] c, float l) {
        float d = l - luminosity(c);
        c[0] = c[0] + d;
        c[1] = c[1] + d;
        c[2] = c[2] + d;
        clipColor(c);
        return c;
    }

    private static float saturation(float[] c) {
        return Math.max(c[0], Math.max(c[1], c[2])) - Math.min(c[0], Math.min(c[1], c[2]));
    }

    private static float[] setSaturation(float[] c, float s) {
        int sMin = indexOfMin(c);
        int sMax = indexOfMax(c);
        int sMid = indexOfMiddle(c, sMin, sMax);
        if (c[sMax] > c[sMin]) {
            c[sMid] = (((c[sMid] - c[sMin]) * s) / (c[sMax] - c[sMin]));
            c[sMax] = s;
        } else {
            c[sMax] = 0;
            c[sMid] = 0;
        }
        c[sMin] = 0;
        return c;
    }

    private static int indexOfMin(float[] c) {
        int index = 0;
        for (int i = 1; i < c.length; i++) {
            if (c[i] < c[index]) {
                index = i;
            }
        }
        return index;
    }

    private static int indexOfMax(float[] c) {
        int index = 0;
        for (int i = 1; i < c.length; i++) {
            if (c[i] > c[index]) {
                index = i;
            }
        }
        return index;
    }

    private static int indexOfMiddle(float[] c, int min, int max) {
        for (int i = 0; i < c.length; i++) {
            if (i != min && i != max) {
                return i;
            }
        }
        throw new RuntimeException(messages[4]);
    }

    protected static abstract class Helper {
        protected abstract float processColors(float backdrop, float source);
    }

    private static final String[] messages;

    static {
        String[] s = new String[6];
        String s0 = "".intern();
        char[] chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[0] = s0;
        s0 = "".intern();
        chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[1] = s0;
        s0 = "".intern();
        chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[2] = s0;
        s0 = "".intern();
        chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[3] = s0;
        s0 = "".intern();
        chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[4] = s0;
        s0 = "".intern();
        chars = s0.toCharArray();
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= i % 5 == 0 ? 81 : i % 5 == 1 ? 30 : i % 5 == 2 ? 105 : i % 5 == 3 ? 121 : 114;
        }
        s0 = new String(chars);
        s0 = s0.intern();
        s[5] = s0;
        messages = s;
    }
}
