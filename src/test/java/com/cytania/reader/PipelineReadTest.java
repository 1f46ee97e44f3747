package com.cytania.reader;

import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.LoadOp2;
import org.junit.Test;

import java.awt.image.Raster;

import static org.junit.Assert.assertEquals;

/**
 * Generation B behind the state check: an in-memory reader's decoder through LoadOp2 and
 * CreateImageOp gives a raster of the image's size and pixels.
 */
public class PipelineReadTest {

    @Test
    public void arrayReaderThroughLoadOpGivesItsPixels() throws Exception {
        int w = 5, h = 3;
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (byte) (i * 7);
        }
        ArrayReader reader = new ArrayReader(w, h, rgb, false, 3);
        Raster raster = new CreateImageOp(new LoadOp2(reader, null)).getRaster();
        assertEquals(w, raster.getWidth());
        assertEquals(h, raster.getHeight());
        int[] px = raster.getPixel(3, 2, (int[]) null);
        int i = (2 * w + 3) * 3;
        assertEquals(rgb[i] & 0xff, px[0]);
        assertEquals(rgb[i + 1] & 0xff, px[1]);
        assertEquals(rgb[i + 2] & 0xff, px[2]);
    }
}
