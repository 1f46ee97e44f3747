/*
 * Builds a 3x3 matrix that adapts XYZ colours from a source white point to a target white point.
 * Both whites are taken into a cone-response space by the chosen transform (Bradford, von Kries or
 * plain XYZ scaling). Each component is scaled by the ratio of target to source, and the result is
 * mapped back by the inverse transform. convert applies the finished matrix m to one XYZ triple,
 * and main prints a Bradford D50-to-D65 example.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

/**
 * Defines matrix for cromatic adaptation
 */
public class ChromaticAdaptation {
    /**
     * Identity matrix, so XYZ scaling divides white ratios directly in XYZ space.
     */
    static final ColorMatrix xyzScaling = new ColorMatrix(
            1.0, 0.0, 0.0,
            0.0, 1.0, 0.0,
            0.0, 0.0, 1.0
    );


    static final ColorMatrix bradford = new ColorMatrix(
            0.8951, -0.7502, 0.0389,
            0.2664, 1.7135, -0.0685,
            -0.1614, 0.0367, 1.0296
    );

    static final ColorMatrix vonKries = new ColorMatrix(
            0.40024, -0.2263, 0.0,
            0.7076, 1.16532, 0.0,
            -0.08081, 0.0457, 0.91822
    );

    /**
     * Default transform
     */
    public static final int TYPE_BRADFORD = 0;
    public static final int TYPE_VON_KRIES = 1;
    public static final int TYPE_XYZ_SCALING = 2;

    ReferenceWhite sourceWhite;
    ReferenceWhite targetWhite;
    ColorMatrix transform;
    ColorMatrix inverseTransform;
    /**
     * Full adaptation matrix, computed once in the constructor from the two whites.
     */
    public final ColorMatrix m;

    public ChromaticAdaptation(int type, ReferenceWhite source, ReferenceWhite target) {
        this.sourceWhite = source;
        this.targetWhite = target;
        switch (type) {
            case TYPE_BRADFORD:
                transform = bradford;
                inverseTransform = bradford.inverse();
                break;
            case TYPE_VON_KRIES:
                transform = vonKries;
                inverseTransform = vonKries.inverse();
                break;
            case TYPE_XYZ_SCALING:
                transform = xyzScaling;
                inverseTransform = xyzScaling.inverse();
                break;
            default:
                throw new IllegalArgumentException(messages[0] + type);
        }

        // Source white in cone space: each component is the dot product of (Xn, Yn, Zn) with one
        // column of the transform.
        double sourceRho = source.Xn * transform.Rx + source.Yn * transform.Gx + source.Zn * transform.Bx;
        double sourceGamma = source.Xn * transform.Ry + source.Yn * transform.Gy + source.Zn * transform.By;
        double sourceBeta = source.Xn * transform.Rz + source.Yn * transform.Gz + source.Zn * transform.Bz;

        double targetRho = target.Xn * transform.Rx + target.Yn * transform.Gx + target.Zn * transform.Bx;
        double targetGamma = target.Xn * transform.Ry + target.Yn * transform.Gy + target.Zn * transform.By;
        double targetBeta = target.Xn * transform.Rz + target.Yn * transform.Gz + target.Zn * transform.Bz;

        // Diagonal gain per cone; equal white points give ratios of 1, and m becomes the inverse
        // times the transform, which is the identity up to rounding.
        ColorMatrix scaling = new ColorMatrix(
                targetRho / sourceRho, 0.0, 0.0,
                0.0, targetGamma / sourceGamma, 0.0,
                0.0, 0.0, targetBeta / sourceBeta);
        m = inverseTransform.multiply(scaling).multiply(transform);
    }

    public void convert(float x, float y, float z, float[] in) {
        // Results go into in[0] to in[2] as doubles narrowed to float, so in must hold at least
        // three elements.
        in[0] = (float) (x * m.Rx + y * m.Gx + z * m.Bx);
        in[1] = (float) (x * m.Ry + y * m.Gy + z * m.By);
        in[2] = (float) (x * m.Rz + y * m.Gz + z * m.Bz);
    }

    public static void main(String[] args) {
        // Prints the Bradford matrix, the resulting D50-to-D65 matrix, both white points and an
        // 8-bit sRGB gamma table.
        ChromaticAdaptation adaptation = new ChromaticAdaptation(TYPE_BRADFORD, new ReferenceWhite(WhitePoint.D50), new ReferenceWhite(WhitePoint.D65));
        NumberFormat f = NumberFormat.getNumberInstance();
        adaptation.transform.print(f, messages[1]);
        adaptation.m.print(f, "");
        adaptation.sourceWhite.printTo(f);
        adaptation.targetWhite.printTo(f);
        GammaTable gt = GammaTable.createSRGB(8);
        System.out.println(gt);
    }




    private static final String[] messages = new String[]{
            decode(""),
            decode("")
    };

    // strings are stored XOR-masked
    private static String decode(String s){
        // Restores each stored message by XORing each char with one of five keys picked by
        // position mod 5.
        char[] ca = s.toCharArray();
        for (int i=0; i<ca.length; i++) {
            ca[i] ^= i % 5 == 0 ? 0x35 : i % 5 == 1 ? 0x1c : i % 5 == 2 ? 0x5e : i % 5 == 3 ? 0x16 : 0x3c;
        }
        return new String(ca).intern();
    }
}
