/*
 * Holds the XYZ tristimulus values of a reference white, built either from a white point
 * normalised to Y = 1 or from explicit values, and can print them to standard output.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

public class ReferenceWhite {
    /**
     * X value of reference white
     */
    public final double Xn;

    /**
     * Y value of reference white
     */
    public final double Yn;

    /**
     * Z value of reference white
     */
    public final double Zn;

    public ReferenceWhite(WhitePoint p) {
        Yn = 1.0d;
        // Dividing by wy scales the white so that Y is 1; e.g. wx 0.3127, wy 0.3290, wz 0.3583
        // give Xn ≈ 0.9505 and Zn ≈ 1.0891.
        Xn = p.wx / p.wy;
        Zn = p.wz / p.wy;
    }

    public ReferenceWhite(float[] floats) {
        // Uses the first three elements as X, Y and Z, widened to double.
        this(floats[0], floats[1], floats[2]);
    }

    public ReferenceWhite(double xn, double yn, double zn) {
        this.Xn = xn;
        this.Yn = yn;
        this.Zn = zn;
    }


    /**
     * Prints the label, then the three values separated by spaces, on one line of standard output.
     */
    void printTo(NumberFormat format) {
        System.out.print(label);
        System.out.print(format.format(Xn));
        System.out.print(" ");
        System.out.print(format.format(Yn));
        System.out.print(" ");
        System.out.println(format.format(Zn));
    }

    private static final String label;

    static {
        String d = "";
        char[] da = d.toCharArray();
        for (int i = 0, len = da.length; i < len; i++) {
            da[i] = (char) (da[i] ^ ((i % 5 == 0) ? 49 : (i % 5 == 1) ? 55 : (i % 5 == 2) ? 6 : (i % 5 == 3) ? 12 : 115));
        }
        label = new String(da).intern();
    }
}
