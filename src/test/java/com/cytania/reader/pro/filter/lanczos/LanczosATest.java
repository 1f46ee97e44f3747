/*
 * Checks that LanczosA, resampling a constant line of 40 samples down to 20, keeps that constant
 * in the middle of the output.
 */
package com.cytania.reader.pro.filter.lanczos;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class LanczosATest {

    @Test
    public void halvingAFlatLineKeepsItsValue() {
        double[] src = new double[40];
        Arrays.fill(src, 100);
        double[] dst = new double[20];
        new LanczosA(3, 40, 20, 1.0).resampleD(src, dst, 0);
        // away from the ends every tap lies inside the line
        assertEquals(100, dst[10], 1e-9);
    }
}
