/*
 * Turns count palette indices from the first plane into opaque pixels by passing each through
 * IndexedLookup and forcing the top byte to 0xFF. Results are written from data[0].
 */
package com.cytania.reader.eps;

import com.cytania.reader.ps6.PlanarPixelConverter;

/**
 * Maps palette indices to opaque pixels through the lookup table.
 */
class IndexedPlanarConverter
        implements PlanarPixelConverter
{

    public IndexedPlanarConverter(IndexedLookup lookup)
    {
        this.lookup = lookup;
    }

    public int[] convert(int data[], int offset, Object planes[], int count)
    {
        byte b[] = (byte[])planes[0];
        for(int i = 0; i < count || (i == 0 && EPSReader.controlFlag); i++)
        {
            // Indices are read consecutively from offset, with no stride, and masked to 0–255. A
            // value past the table's length throws ArrayIndexOutOfBoundsException.
            int idxValue = 0xff & b[i + offset];
            int output = lookup.lookup(idxValue);
            data[i] = 0xff000000 | output;
        }

        return data;
    }

    IndexedLookup lookup;
}
