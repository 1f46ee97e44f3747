/*
 * Converts colours both ways between a colour space and CIE XYZ, writing each result into a
 * caller-supplied dst array sized to hold it.
 */
package com.cytania.icc;

/**
 * Converts colours of one colour space to and from the profile connection space (CIE XYZ).
 * Colour space values are normalised to 0..1 on input; fromPCS gives 8-bit sample values.
 */
public abstract class ColorTransformer {
    public abstract void toPCS(float[] src, float[] dst);

    public abstract void fromPCS(float[] src, float[] dst);
}
