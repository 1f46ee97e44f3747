/*
 * Immutable 3x3 matrix; field Rx is column R, row x, and the other fields follow the same pattern.
 */
package com.cytania.reader.pro.color;

import java.text.NumberFormat;

/**
 * 3x3 matrix given by its three columns R, G and B.
 */
public class ColorMatrix {
    public final double Rx, Ry, Rz, Gx, Gy, Gz, Bx, By, Bz;

    public ColorMatrix(double rx, double ry, double rz, double gx, double gy, double gz, double bx, double by, double bz) {
        Rx = rx;
        Ry = ry;
        Rz = rz;
        Gx = gx;
        Gy = gy;
        Gz = gz;
        Bx = bx;
        By = by;
        Bz = bz;
    }

    /**
     * Returns this times o: each column of the result is this matrix applied to the matching
     * column of o, so multiplying by the identity gives back equal values.
     */
    public ColorMatrix multiply(ColorMatrix o) {
        return new ColorMatrix(
                Rx * o.Rx + Gx * o.Ry + Bx * o.Rz, Ry * o.Rx + Gy * o.Ry + By * o.Rz, Rz * o.Rx + Gz * o.Ry + Bz * o.Rz,
                Rx * o.Gx + Gx * o.Gy + Bx * o.Gz, Ry * o.Gx + Gy * o.Gy + By * o.Gz, Rz * o.Gx + Gz * o.Gy + Bz * o.Gz,
                Rx * o.Bx + Gx * o.By + Bx * o.Bz, Ry * o.Bx + Gy * o.By + By * o.Bz, Rz * o.Bx + Gz * o.By + Bz * o.Bz);
    }

    public ColorMatrix inverse() {
        // Cofactor expansion along the first row. A zero determinant gives infinite or NaN
        // entries, not an exception.
        double det = Rx * (Gy * Bz - By * Gz) - Gx * (Ry * Bz - By * Rz) + Bx * (Ry * Gz - Gy * Rz);
        // Each entry is a cofactor of the transposed matrix divided by det.
        return new ColorMatrix(
                (Gy * Bz - By * Gz) / det, (By * Rz - Ry * Bz) / det, (Ry * Gz - Gy * Rz) / det,
                (Bx * Gz - Gx * Bz) / det, (Rx * Bz - Bx * Rz) / det, (Gx * Rz - Rx * Gz) / det,
                (Gx * By - Bx * Gy) / det, (Bx * Ry - Rx * By) / det, (Rx * Gy - Gx * Ry) / det);
    }

    void print(NumberFormat f, String title) {
        System.out.println(title);
        // Prints row by row, so the columns R, G and B appear as printed columns.
        System.out.println(f.format(Rx) + " " + f.format(Gx) + " " + f.format(Bx));
        System.out.println(f.format(Ry) + " " + f.format(Gy) + " " + f.format(By));
        System.out.println(f.format(Rz) + " " + f.format(Gz) + " " + f.format(Bz));
    }
}
