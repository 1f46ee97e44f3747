package com.cytania.reader.pro.filter;

import com.cytania.java.event.VEvent;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CollectorTest {

    @Test
    public void completesOnlyOnceSlotZeroIsFilledToo() {
        final int[] computed = new int[1];
        Collector c = new Collector(0, 3) {
            protected Object compute() {
                computed[0]++;
                return rows;
            }

            protected VEvent createEvent(Object finished) {
                return new CollectorEvent(this, finished, -1, true);
            }
        };
        c.add(1, "b");
        c.add(2, "c");
        assertEquals(0, computed[0]);
        c.add(0, "a");
        assertEquals(1, computed[0]);
    }

    @Test
    public void medianFilterPutsEachValueAtItsOwnPixel() {
        // radius 1 over 5x5 of x + 10 y: each pixel with a full window gets the middle one of its
        // nine neighbours, x + 10 y itself, the bottom one of them too
        byte[][] image = new byte[5][5];
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                image[y][x] = (byte) (x + 10 * y);
            }
        }
        byte[][] out = new Median(Median.TYPE_MEDIAN).filter(1, image);
        for (int y = 1; y < 4; y++) {
            for (int x = 1; x < 4; x++) {
                assertEquals(x + 10 * y, out[y][x]);
            }
        }
    }
}
