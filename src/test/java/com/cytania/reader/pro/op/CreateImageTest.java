/*
 * Checks that an indexed image built on an 8 bit colour table stores the index given to setPixel
 * in its byte array.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CreateImageTest {

    @Test
    public void writesThePixelsOfAnIndexedImage() {
        ColorInfo ci = new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(8, new byte[256 * 3], 3))
                .setBitsPerSample(new int[]{8}).create();
        CreateImage.Indexed indexed = new CreateImage.Indexed(ci, new ImageBounds(0, 0, 2, 2, 2, 2));
        indexed.setPixel(1, 1, new int[]{7});
        // In the 2x2 layout, pixel 1, 1 sits at 1 * 2 + 1 = 3.
        assertEquals(7, ((byte[]) indexed.getArray())[3]);
    }
}
