/*
 * Turns a palette of 16-bit values into packed 32-bit ARGB ints, one per input value. The
 * constructor sizes the inherited colors array first because readColors loops over colors.length.
 * Each value is read through a bit stream as one alpha bit followed by three 5-bit channels.
 */
package com.cytania.reader.tga;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.IOException;

class ColorTable16 extends ColorTable {

    ColorTable16(short[] values) throws IOException {
        colors = new int[values.length];
        readColors(values);
    }

    private void readColors(short[] values) throws IOException {
        // The shorts are wrapped as a random-access source and read through a bit stream, so the
        // 1-5-5-5 fields come out in the order the stream yields bits.
        RandomAccessRO rarInput = new UIOStreamBuilder(values).create();
        BitInputStream input = new BitInputStream(new RandomAccessInputStream(rarInput));
        for (int i = 0; i < colors.length; i++) {
            int a = input.read(1);
            // Shifting left by 3 spreads a 5-bit channel over 0..248, so 31 becomes 248 and 16
            // becomes 128, and the low three bits stay zero.
            int r = (input.read(5) << 3) & 0xff;
            int g = (input.read(5) << 3) & 0xff;
            int b = (input.read(5) << 3) & 0xff;
            // a is 0 or 1, so multiplying by 0xFF000000 gives either no alpha or full alpha;
            // fields 1, 31, 0, 16 give 0xFFF80080.
            colors[i] = (a * 0xFF000000) | r << 16 | g << 8 | b;
        }
    }

}
