/*
 * Converts PDF color component arrays into java.awt.Color values and into sRGB float triples. The
 * abstract base extends java.awt.color.ColorSpace and adds getRGB, which packs the output of toRGB
 * into an opaque ARGB int. Each nested subclass implements getColor and toRGB for one kind of
 * space. Indexed, Separation and Decode hold another IColorSpace, transform their components and
 * pass the result on to it, so every chain ends at a device, calibrated, Lab or ICC-backed space.
 * The calibrated and Lab spaces first build CIE XYZ values and then convert them with the JDK's
 * shared sRGB ColorSpace instance.
 */
package com.cytania.reader.pdf;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;

public abstract class IColorSpace extends ColorSpace {

    /**
     * The type and count go to java.awt.color.ColorSpace and back its getNumComponents; getType is
     * overridden below and does not report this type.
     */
    protected IColorSpace(int type, int numcomponents) {
        super(type, numcomponents);
    }

    /**
     * Each subclass decides how many entries of comp it reads and what range they are in; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public abstract Color getColor(double[] comp);

    /**
     * toRGB receives a float copy of comp; each channel is capped at 1, scaled by 255 and
     * truncated, and alpha is always 255. Only the upper bound is capped. Example: {0.5, 1.2, 0}
     * gives 127, 255 and 0, so the result is 0xFF7FFF00.
     */
    public final int getRGB(double[] comp) {
        float[] c = toRGB(toFloat(comp));
        int ret = 255 << 24 | ((int) (Math.min(1, c[0]) * 255)) << 16 | ((int) (Math.min(1, c[1]) * 255)) << 8 | (int) (Math.min(1, c[2]) * 255);
        return ret;
    }

    /**
     * These default conversions ignore their input and return a zero-filled array of
     * getNumComponents entries; CalGray, CalRGB, Lab and ICC_Based override some of them.
     */
    public float[] fromCIEXYZ(float[] colorvalue) {
        return new float[getNumComponents()];
    }

    public float[] fromRGB(float[] rgbvalue) {
        return new float[getNumComponents()];
    }

    public float[] toCIEXYZ(float[] colorvalue) {
        return new float[getNumComponents()];
    }

    /**
     * This count can differ from getNumComponents: Indexed tells ColorSpace 3 but returns 1 here.
     * Separation uses this value to size the buffer that it hands to its alternate space.
     */
    public abstract int getComponentCount();

    /**
     * Returns TYPE_RGB whatever type was passed to the constructor, so Decode, which copies
     * baseSpace.getType(), always gets TYPE_RGB when the base is one of these classes.
     */
    public int getType() {
        return TYPE_RGB;
    }

    /**
     * This narrowing copy lets the double-based getColor inputs reach the float-based toRGB.
     */
    protected float[] toFloat(double[] comp) {
        float[] f = new float[comp.length];
        for (int i = 0; i < comp.length; i++) {
            f[i] = (float) comp[i];
        }
        return f;
    }

    /**
     * This widening copy is used by Separation to feed float components to IFunction.compute.
     */
    protected double[] toDouble(float[] comp) {
        double[] d = new double[comp.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = comp[i];
        }
        return d;
    }

    /**
     * DeviceRGB color space. ex.:
     * <pre>
     * /Type /ColorSpace
     * /ColorSpace /DeviceRGB
     * /Length Height*Width*3
     * </pre>
     */
    public static class DeviceRGB extends IColorSpace {
        protected DeviceRGB() {
            super(TYPE_RGB, 3);
        }

        /**
         * Components are expected in 0..1; each is scaled by 255 and truncated, so 0.5 becomes
         * 127. An optional fourth entry is used as alpha. Any result outside 0..255 makes the
         * Color constructor throw IllegalArgumentException.
         */
        public Color getColor(double[] rgb) {
            int R = (int) (rgb[0] * 255);
            int G = (int) (rgb[1] * 255);
            int B = (int) (rgb[2] * 255);
            int A = 255;
            if (rgb.length > 3) {
                A = (int) (rgb[3] * 255);
            }
            return new Color(R, G, B, A);
        }

        /**
         * The same array instance is returned, so the caller and the result share storage.
         */
        public float[] toRGB(float[] src) {
            //TODO: copy?
            return src;
        }

        public int getComponentCount() {
            return 3;
        }
    }

    /**
     * DeviceGrey color space. ex.:
     * <pre>
     * /Type /ColorSpace
     * /ColorSpace /DeviceGrey
     * /Length Height*Width
     * </pre>
     */
    public static class DeviceGrey extends IColorSpace {

        protected DeviceGrey() {
            super(TYPE_GRAY, 1);
        }

        /**
         * The single gray level is scaled by 255 and truncated into all three channels, with full
         * opacity.
         */
        public Color getColor(double[] comp) {
            int c = (int) (comp[0] * 255);
            return new Color(c, c, c, 255);
        }

        /**
         * One gray value is copied into all three RGB channels.
         */
        public float[] toRGB(float[] src) {
            float c = src[0];
            return new float[]{c, c, c};
        }

        public int getComponentCount() {
            return 1;
        }
    }

    /**
     * DeviceCMYK color space. ex.:
     * <pre>
     * /Type /ColorSpace
     * /ColorSpace /DeviceCMYK
     * /Length Height*Width*4
     * </pre>
     */
    public static class DeviceCMYK extends IColorSpace {
        protected DeviceCMYK() {
            super(TYPE_CMYK, 4);
        }

        public Color getColor(double[] cmyk) {
            // With exactly four components the conversion is subtractive, and K is added to each
            // ink before capping at 1. Example: c=0.2 and k=0.3 give R = 1 - 0.5 = 0.5, so red is
            // 127. With any other length, the first component is treated as a gray level instead.
            if (cmyk.length == 4) {
                double c = cmyk[0];
                double m = cmyk[1];
                double y = cmyk[2];
                double k = cmyk[3];
                double R = 1.0D - Math.min(1.0D, c + k);
                double G = 1.0D - Math.min(1.0D, m + k);
                double B = 1.0D - Math.min(1.0D, y + k);
                return new Color((int) (255 * R), (int) (255 * G), (int) (255 * B), 255);
            } else {
                int c = (int) (cmyk[0] * 255);
                return new Color(c, c, c);
            }

        }

        /**
         * This uses the same formula as getColor, but it always reads four entries and has no gray
         * fallback.
         */
        public float[] toRGB(float[] cmyk) {
            float c = cmyk[0];
            float m = cmyk[1];
            float y = cmyk[2];
            float k = cmyk[3];
            float R = (float) (1.0D - Math.min(1.0D, c + k));
            float G = (float) (1.0D - Math.min(1.0D, m + k));
            float B = (float) (1.0D - Math.min(1.0D, y + k));
            return new float[]{R, G, B};
        }

        public int getComponentCount() {
            return 4;
        }
    }

    /**
     * CalGray color space.
     * The gray value is raised to the gamma and scaled by the white point:
     * value = Math.pow(value, gamma);
     */
    public static class CalGray extends IColorSpace {
        /**
         * This is the shared JDK sRGB space that turns the XYZ values built here into RGB.
         */
        ColorSpace srgbSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        /**
         * White point of device in form
         * [Xw Yw Zw]
         */
        double whitePointX;
        double whitePointY;
        double whitePointZ;
        double[] whitePoint;
        /**
         * Black point . ex.:
         * [0, 0, 0]
         */
        double[] blackPoint;
        /**
         * The exponent is applied to the gray input before it is scaled by the white point.
         */
        double gamma;

        /**
         * whitePoint must have at least three entries. A null or empty blackPoint is replaced with
         * zeros.
         */
        protected CalGray(double[] whitePoint, double[] blackPoint, double gamma) {
            super(ColorSpace.TYPE_GRAY, 1);
            this.whitePoint = whitePoint;
            this.whitePointX = whitePoint[0];
            this.whitePointY = whitePoint[1];
            this.whitePointZ = whitePoint[2];
            if (blackPoint == null || blackPoint.length == 0) {
                blackPoint = new double[]{0d, 0d, 0d};
            }
            this.blackPoint = blackPoint;
            this.gamma = gamma;
        }

        public Color getColor(double[] gray) {
            // The gray value is raised to gamma, then multiplied by each white point coordinate to
            // give X, Y and Z, which fromCIEXYZ turns into sRGB. Example: gamma 2.2 and gray 0.5
            // give about 0.218 times the white point.
            double value = Math.pow(gray[0], gamma);

            double X = whitePointX * value;
            double Y = whitePointY * value;
            double Z = whitePointZ * value;
            float[] srgbComponents = new float[]{(float) X, (float) Y, (float) Z};
            srgbComponents = srgbSpace.fromCIEXYZ(srgbComponents);
            int red = (int) (srgbComponents[0] * 255);
            int green = (int) (srgbComponents[1] * 255);
            int blue = (int) (srgbComponents[2] * 255);
            return new Color(red, green, blue);
        }

        /**
         * This follows the same path as getColor but returns the sRGB floats without scaling them
         * to 0..255.
         */
        public float[] toRGB(float[] components) {
            double value = Math.pow(components[0], gamma);

            double X = whitePointX * value;
            double Y = whitePointY * value;
            double Z = whitePointZ * value;

            float[] srgbComponents = new float[]{(float) X, (float) Y, (float) Z};
            srgbComponents = srgbSpace.fromCIEXYZ(srgbComponents);
            return srgbComponents;
        }

        /**
         * This returns the scaled white point values before any sRGB conversion.
         */
        public float[] toCIEXYZ(float[] components) {
            double value = Math.pow(components[0], gamma);

            double X = whitePointX * value;
            double Y = whitePointY * value;
            double Z = whitePointZ * value;

            return new float[]{(float) X, (float) Y, (float) Z};
        }

        public int getComponentCount() {
            return 1;
        }
    }

    /**
     * CalRGB Color Space.
     * ex.:
     * <pre>
     * [/CalRGB &lt;&lt;
     *         /WhitePoint [1 1 1]
     *         /BlackPoint [0 0 0]
     *         /Gamma [1 1 1]
     *         /Matrix [1 0 0 0 1 0 0 0 1]
     * &gt;&gt;]
     * </pre>
     */
    public static class CalRGB extends IColorSpace {
        /**
         * The shared JDK sRGB space is the target of every XYZ conversion in this class.
         */
        ColorSpace srgbSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        /**
         * White point of device in form
         * [Xw Yw Zw]
         */
        double whitePointX;
        double whitePointY;
        double whitePointZ;
        double[] whitePoint;
        /**
         * Black point . ex.:
         * [0, 0, 0]
         */
        double[] blackPoint;

        /**
         * This is a flattened 3x3 matrix whose first three entries give the X, Y and Z weights of
         * the first component; init splits it into the scalars below.
         */
        double[] matrix;

        /**
         * Array of three numbers specifying the factor by which each component
         * is raised. One per color component
         */
        double[] gamma;

        /**
         * These cached scalars are filled by init, and the conversions read them instead of the
         * arrays.
         */
        double gammaR;
        double gammaG;
        double gammaB;
        double matrixXR;
        double matrixYR;
        double matrixZR;
        double matrixXG;
        double matrixYG;
        double matrixZG;
        double matrixXB;
        double matrixYB;
        double matrixZB;

        public CalRGB(double[] whitePoint) {
            this(whitePoint, null, null, null);
        }

        public CalRGB(double[] whitePoint, double[] blackPoint) {
            this(whitePoint, blackPoint, null, null);
        }

        /**
         * This overload leaves gamma null, so init gives every component a gamma of 1.
         */
        public CalRGB(double[] whitePoint, double[] blackPoint, double[] matrix) {
            this(whitePoint, blackPoint, null, matrix);
        }

        /**
         * Matrix is a 3 by 3 matrix that maps the color space's internal A, B,
         * and C components into the CIE 1931 XYZ three-component linear color
         * space.
         */
        public CalRGB(double[] whitePoint, double[] blackPoint, double[] gamma, double[] matrix) {
            // whitePoint must have at least three entries. init must run after gamma and matrix
            // are assigned, because it reads both.
            super(ColorSpace.TYPE_RGB, 3);
            this.whitePoint = whitePoint;
            this.gamma = gamma;
            this.matrix = matrix;
            this.blackPoint = blackPoint;

            this.whitePointX = whitePoint[0];
            this.whitePointY = whitePoint[1];
            this.whitePointZ = whitePoint[2];
            //TODO: blackPoint
            init();
        }

        /**
         * Each component is raised to its own gamma, and the three results are mixed through the
         * matrix into XYZ. Example: with the identity matrix and gammas of 1, (0.2, 0.4, 0.6)
         * gives XYZ (0.2, 0.4, 0.6) before the sRGB conversion.
         */
        public Color getColor(double[] rgb) {// making rgb from XYZ
            double rd = rgb[0];
            double gd = rgb[1];
            double bd = rgb[2];

            double r = Math.pow(rd, gammaR);
            double g = Math.pow(gd, gammaG);
            double b = Math.pow(bd, gammaB);

            double X = matrixXR * r + matrixXG * g + matrixXB * b;
            double Y = matrixYR * r + matrixYG * g + matrixYB * b;
            double Z = matrixZR * r + matrixZG * g + matrixZB * b;

            float[] srgbComponents = new float[]{(float) X, (float) Y, (float) Z};
            srgbComponents = srgbSpace.fromCIEXYZ(srgbComponents);
            int red = (int) (srgbComponents[0] * 255);
            int green = (int) (srgbComponents[1] * 255);
            int blue = (int) (srgbComponents[2] * 255);
            return new Color(red, green, blue);
        }

        protected void init() {
            // A null or empty gamma becomes {1, 1, 1} and a null or empty matrix becomes the
            // identity. A non-empty gamma needs at least three entries and a non-empty matrix at
            // least nine.
            if (gamma == null || gamma.length == 0) {
                gamma = new double[]{1d, 1d, 1d};
            }
            this.gammaR = gamma[0];
            this.gammaG = gamma[1];
            this.gammaB = gamma[2];

            if (matrix == null || matrix.length == 0) {
                matrix = new double[]{1d, 0d, 0d, 0d, 1d, 0d, 0d, 0d, 1d};
            }
            matrixXR = matrix[0];
            matrixYR = matrix[1];
            matrixZR = matrix[2];
            matrixXG = matrix[3];
            matrixYG = matrix[4];
            matrixZG = matrix[5];
            matrixXB = matrix[6];
            matrixYB = matrix[7];
            matrixZB = matrix[8];
        }

        /**
         * This is the same gamma and matrix path as getColor, returning the raw sRGB floats.
         */
        public float[] toRGB(float[] rgb) {
            double rd = rgb[0];
            double gd = rgb[1];
            double bd = rgb[2];

            double r = Math.pow(rd, gammaR);
            double g = Math.pow(gd, gammaG);
            double b = Math.pow(bd, gammaB);

            double X = matrixXR * r + matrixXG * g + matrixXB * b;
            double Y = matrixYR * r + matrixYG * g + matrixYB * b;
            double Z = matrixZR * r + matrixZG * g + matrixZB * b;

            float[] srgbComponents = new float[]{(float) X, (float) Y, (float) Z};
            srgbComponents = srgbSpace.fromCIEXYZ(srgbComponents);

            return srgbComponents;
        }

        /**
         * This stops after the matrix step and returns XYZ.
         */
        public float[] toCIEXYZ(float[] rgb) {
            double rd = rgb[0];
            double gd = rgb[1];
            double bd = rgb[2];

            double r = Math.pow(rd, gammaR);
            double g = Math.pow(gd, gammaG);
            double b = Math.pow(bd, gammaB);

            double X = matrixXR * r + matrixXG * g + matrixXB * b;
            double Y = matrixYR * r + matrixYG * g + matrixYB * b;
            double Z = matrixZR * r + matrixZG * g + matrixZB * b;

            return new float[]{(float) X, (float) Y, (float) Z};
        }

        public int getComponentCount() {
            return 3;
        }
    }

    /**
     * ICC_Bases:
     * <p/>
     * /Filter /FlateDecode
     * /N 4
     */
    public static class ICC_Based extends IColorSpace {
        /**
         * Every conversion delegates to this JDK ICC color space.
         */
        ICC_ColorSpace iccSpace;

        public ICC_Based(ICC_ColorSpace iccSpace) {
            // The type and component count come from the wrapped ICC space itself.
            super(iccSpace.getType(), iccSpace.getNumComponents());
            this.iccSpace = iccSpace;
        }

        /**
         * Components are converted with the ICC space's toRGB, then scaled by 255 and truncated;
         * the alpha branch applies only if that call returns more than three values.
         */
        public Color getColor(double[] comp) {
            float[] rgb = iccSpace.toRGB(toFloat(comp));
            int r = (int) (rgb[0] * 255f);
            int g = (int) (rgb[1] * 255f);
            int b = (int) (rgb[2] * 255f);
            int a = 255;
            if (rgb.length > 3) {
                a = (int) (rgb[3] * 255f);
            }

            return new Color(r, g, b, a);
        }

        public float[] toRGB(float[] comp) {
            return iccSpace.toRGB(comp);
        }

        /**
         * @see com.cytania.reader.pdf.IColorSpace#fromCIEXYZ(float[])
         */
        public float[] fromCIEXYZ(float[] colorvalue) {
            return iccSpace.fromCIEXYZ(colorvalue);
        }

        /**
         * @see com.cytania.reader.pdf.IColorSpace#fromRGB(float[])
         */
        public float[] fromRGB(float[] rgbvalue) {
            return iccSpace.fromRGB(rgbvalue);
        }

        /**
         * @see com.cytania.reader.pdf.IColorSpace#toCIEXYZ(float[])
         */
        public float[] toCIEXYZ(float[] colorvalue) {
            return iccSpace.toCIEXYZ(colorvalue);
        }

        public int getComponentCount() {
            return iccSpace.getNumComponents();
        }
    }

    /**
     * Indexed ColorSpace
     * ColorSapce lookup table.
     * ex.:
     * <pre>
     * [/Indexed
     *   /DeviceRGB
     *     3
     *     &lt;id&gt;]
     * div.1 /id[is Hex String]
     * </pre>
     * <pre>
     * OR
     * /Filter /FlateDecode
     * 2
     * [/Indexed
     *   /DeviceRGB
     *     3
     *     id]
     * </pre>
     */
    public static class Indexed extends IColorSpace {
        /**
         * baseSpace converts the palette entries, and hival is the highest valid index.
         */
        IColorSpace baseSpace;
        double hival;
        byte[] lookup;
        Color[] palette;
        int baseComponentCount;

        public Indexed(IColorSpace baseSpace, double hival, byte[] lookup) {
            // This reports TYPE_RGB with 3 components to ColorSpace, while getComponentCount
            // reports the single index.
            super(ColorSpace.TYPE_RGB, 3);
            this.baseSpace = baseSpace;
            this.hival = hival;
            this.lookup = lookup;
            buildPalette(lookup);
        }

        private void buildPalette(byte[] lookup) {
            // The palette size is hival+1, limited to the number of lookup bytes, and a size of
            // zero or below leaves palette null. The bytes per entry come from dividing the lookup
            // length by the size. Example: hival 255 with 768 bytes gives 256 colors of 3 bytes
            // each.
            int colors = (int) Math.min(this.hival + 1, lookup.length);
            if (colors <= 0) {
                palette = null;
                return;
            }
            baseComponentCount = lookup.length / colors;
            // One buffer is refilled for each entry, and each Color is built from it before the
            // next refill.
            double[] palette_cmp = new double[baseComponentCount];
            palette = new Color[colors];
            for (int i = 0; i < colors; i++) {
                int k = i * baseComponentCount;
                for (int j = 0; j < baseComponentCount; j++) {
                    // Masking with 0xff reads the byte as unsigned, so the byte -1 becomes 255 and
                    // then 1.0.
                    palette_cmp[j] = (lookup[k + j] & 0xff) / 255.0;
                }
                palette[i] = baseSpace.getColor(palette_cmp);
            }

        }

        /**
         * Without a palette, every index maps to blue.
         */
        public Color getColor(double[] index) {
            if (palette == null) {
                return Color.blue;
            }

            // The index is truncated and clamped to the palette range. Example: with 256 colors,
            // 300 becomes 255 and -3 becomes 0.
            int i = Math.max(0, Math.min((int) index[0], palette.length - 1));
            return palette[i];
        }

        /**
         * The blue fallback here matches getColor. Otherwise this rereads the raw lookup bytes
         * instead of the cached palette, so the base space's toRGB does the conversion.
         */
        public float[] toRGB(float[] comp) {
            if (palette == null) {
                return new float[]{0f, 0f, 1f};
            }
            int index = Math.max(0, Math.min((int) comp[0], palette.length - 1));
            int k = index * baseComponentCount;
            float[] rgb = new float[baseComponentCount];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = (float) ((lookup[k + i] & 0xff) / 255.0);
            }
            return baseSpace.toRGB(rgb);
        }

        public int getComponentCount() {
            return 1;
        }
    }

    /**
     * Separation ColorSpace.
     * ex.:
     * <pre>
     * [/Separation
     *  /Black
     *  /DeviceCMYK
     *  &lt;&lt;function_dictionary&gt;&gt;
     * ]
     * </pre>
     * PostScript function for conversion from Separation color model to
     * alternate. ex.:
     * <pre>
     * {1.000 0.000 mul sub
     * 1.000 0.000 exch dup
     * 4.0 index 1.000 0.000 mul le{pop pop}{sub}ifelse
     * 1.000 0.000 exch dup
     * 4.0 index 1.000 0.000 exch mul le{pop pop}{sub}ifelse
     * 1.000 0.000 exch dup
     * 4.0 index 1.000 0.000 exch mul le{pop pop}{sub} ifelse
     * pop 1.000 0.000 mul}
     * </pre>
     */
    public static class Separation extends IColorSpace {
        /**
         * The tint function's inputs set this space's component count, and its outputs are fed to
         * alternateSpace.
         */
        IFunction tintTransform;
        IColorSpace alternateSpace;

        public Separation(IColorSpace alternateSpace, IFunction tintTransform) {
            // TYPE_2CLR and the component count are both taken from the tint function.
            super(ColorSpace.TYPE_2CLR, tintTransform.getNumInputs());
            this.alternateSpace = alternateSpace;
            this.tintTransform = tintTransform;
        }

        public Color getColor(double[] tint) {
            // The tint function writes one value per alternate component, and the alternate space
            // turns them into a color.
            double[] val = new double[alternateSpace.getComponentCount()];
            tintTransform.compute(tint, val);
            return alternateSpace.getColor(val);
        }

        /**
         * The tint is widened to double for the function, and the function's output is narrowed
         * back to float for the alternate space.
         */
        public float[] toRGB(float[] tint) {
            double[] val = new double[alternateSpace.getComponentCount()];
            tintTransform.compute(toDouble(tint), val);
            return alternateSpace.toRGB(toFloat(val));
        }

        @Override
        public int getComponentCount() {
            return tintTransform.getNumInputs();
        }
    }

    public static class Lab extends IColorSpace {
        /**
         * This shared JDK sRGB space converts the XYZ values computed from L*, a* and b*.
         */
        ColorSpace srgbSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        /**
         * White point of device in form
         * [Xw Yw Zw]
         */
        double whitePointX;
        double whitePointY;
        double whitePointZ;
        double[] whitePoint;
        /**
         * Black point . ex.:
         * [0, 0, 0]
         */
        double[] blackPoint;
        /**
         * an array of four numbers in the form [amin amax bmin bmax],
         * specifying the range of legal a* and b* values: [−100 100 −100 100]
         * by default
         */
        double[] range;

        public Lab(double[] whitePoint) {
            this(whitePoint, null, null);
        }

        public Lab(double[] whitePoint, double[] range) {
            this(whitePoint, null, range);
        }

        /**
         * whitePoint must have at least three entries. A missing blackPoint becomes zeros, and a
         * missing range becomes the default given above.
         */
        public Lab(double[] whitePoint, double[] blackPoint, double[] range) {
            super(ColorSpace.TYPE_Lab, 3);
            this.whitePoint = whitePoint;
            this.whitePointX = whitePoint[0];
            this.whitePointY = whitePoint[1];
            this.whitePointZ = whitePoint[2];

            if (blackPoint == null || blackPoint.length == 0) {
                blackPoint = new double[]{0, 0, 0};
            }
            this.blackPoint = blackPoint;

            if (range == null || range.length == 0) {
                range = new double[]{-100, 100, -100, 100};
            }
            this.range = range;
        }

        /**
         * fy comes from L*, and fx and fz add or subtract the scaled a* and b*. Values at or above
         * 6/29 are cubed; smaller ones use the linear branch. Example: L=100 with a=b=0 gives 1
         * for all three, so XYZ equals the white point. L=0 gives fy = 16/116 = 4/29, so the
         * linear branch makes Y zero.
         */
        public Color getColor(double[] lab) {
            double L = lab[0];
            double a = lab[1];
            double b = lab[2];
            double fy = (L + 16.0) / 116.0;
            double fx = fy + a / 500.0;
            double fz = fy - b / 200.0;
            double X, Y, Z;
            // below the cut-off a linear segment is used instead of the cube
            double cutOff = 6.0 / 29;
            if (fx >= cutOff) {
                X = whitePointX * fx * fx * fx;
            } else {
                X = whitePointX * 0.12366230677764566 * (fx - 4.0 / 29.0);
            }
            if (fy >= cutOff) {
                Y = whitePointY * fy * fy * fy;
            } else {
                Y = whitePointY * 0.12366230677764566 * (fy - 4.0 / 29.0);
            }
            if (fz >= cutOff) {
                Z = whitePointZ * fz * fz * fz;
            } else {
                Z = whitePointZ * 0.12366230677764566 * (fz - 4.0 / 29.0);
            }

            float[] srgbComponents = new float[]{(float) X, (float) Y, (float) Z};
            srgbComponents = srgbSpace.fromCIEXYZ(srgbComponents);
            int red = (int) (srgbComponents[0] * 255);
            int green = (int) (srgbComponents[1] * 255);
            int blue = (int) (srgbComponents[2] * 255);
            return new Color(red, green, blue);
        }

        /**
         * This computes the same XYZ as getColor and returns the sRGB floats unscaled.
         */
        public float[] toRGB(float[] lab) {
            double L = lab[0];
            double a = lab[1];
            double b = lab[2];
            double fy = (L + 16.0) / 116.0;
            double fx = fy + a / 500.0;
            double fz = fy - b / 200.0;
            double X, Y, Z;
            double cutOff = 6.0 / 29;
            if (fx >= cutOff) {
                X = whitePointX * fx * fx * fx;
            } else {
                X = whitePointX * 0.12366230677764566 * (fx - 4.0 / 29.0);
            }
            if (fy >= cutOff) {
                Y = whitePointY * fy * fy * fy;
            } else {
                Y = whitePointY * 0.12366230677764566 * (fy - 4.0 / 29.0);
            }
            if (fz >= cutOff) {
                Z = whitePointZ * fz * fz * fz;
            } else {
                Z = whitePointZ * 0.12366230677764566 * (fz - 4.0 / 29.0);
            }
            float[] xyz = new float[]{(float) X, (float) Y, (float) Z};
            return srgbSpace.fromCIEXYZ(xyz);
        }

        /**
         * This returns the XYZ values from the same steps, without the sRGB conversion.
         */
        public float[] toCIEXYZ(float[] lab) {
            double L = lab[0];
            double a = lab[1];
            double b = lab[2];
            double fy = (L + 16.0) / 116.0;
            double fx = fy + a / 500.0;
            double fz = fy - b / 200.0;
            double X, Y, Z;
            double cutOff = 6.0 / 29;
            if (fx >= cutOff) {
                X = whitePointX * fx * fx * fx;
            } else {
                X = whitePointX * 0.12366230677764566 * (fx - 4.0 / 29.0);
            }
            if (fy >= cutOff) {
                Y = whitePointY * fy * fy * fy;
            } else {
                Y = whitePointY * 0.12366230677764566 * (fy - 4.0 / 29.0);
            }
            if (fz >= cutOff) {
                Z = whitePointZ * fz * fz * fz;
            } else {
                Z = whitePointZ * 0.12366230677764566 * (fz - 4.0 / 29.0);
            }
            return new float[]{(float) X, (float) Y, (float) Z};
        }

        public int getComponentCount() {
            return 3;
        }
    }

    public static class Decode extends IColorSpace {
        /**
         * decodeArray holds a [min max] pair per component, and bitsPerComponent sets the raw
         * sample range.
         */
        double[] decodeArray;
        IColorSpace baseSpace;
        int bitsPerComponent;


        public Decode(double[] decodeArray, IColorSpace baseSpace, int bitsPerComponent) {
            // The type and count are copied from the base space; for an IColorSpace base, getType
            // yields TYPE_RGB.
            super(baseSpace.getType(), baseSpace.getNumComponents());
            this.decodeArray = decodeArray;
            this.bitsPerComponent = bitsPerComponent;
            this.baseSpace = baseSpace;
        }

        public Color getColor(double[] components) {
            double[] decodeVals = new double[components.length];
            decodeValues(components, decodeVals);
            return baseSpace.getColor(decodeVals);
        }

        /**
         * Component i uses decodeArray[2i] and decodeArray[2i+1] as the target range, and 0 to
         * 2^bitsPerComponent - 1 as the source range (255 for 8 bits). decodeArray therefore needs
         * two entries per component.
         */
        private void decodeValues(double[] components, double[] decodeVals) {
            for (int i = 0; i < components.length; i++) {
                double comp = components[i];
                double min = decodeArray[i * 2];
                double max = decodeArray[i * 2 + 1];
                decodeVals[i] = PDF_Function.interpolate(comp, 0d, (1 << bitsPerComponent) - 1, min, max);

            }
        }

        /**
         * This float version repeats decodeValues so that toRGB avoids a double round trip.
         */
        private void decodeFloats(float[] components, float[] decodeVals) {
            for (int i = 0; i < components.length; i++) {
                double comp = components[i];
                double min = decodeArray[i * 2];
                double max = decodeArray[i * 2 + 1];
                decodeVals[i] = (float) (PDF_Function.interpolate(comp, 0d, (1 << bitsPerComponent) - 1, min, max));

            }
        }

        public int getComponentCount() {
            return baseSpace.getComponentCount();
        }

        /**
         * The raw samples are decoded into the base space's ranges before its toRGB runs.
         */
        public float[] toRGB(float[] components) {
            float[] decodeVals = new float[components.length];
            decodeFloats(components, decodeVals);
            return baseSpace.toRGB(decodeVals);
        }

    }
}
