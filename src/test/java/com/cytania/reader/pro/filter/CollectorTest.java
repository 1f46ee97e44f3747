/*
 * Checks that Collector does not compute until slot 0 is added, even after slots 1 and 2 have
 * arrived, and then computes exactly once.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.event.VEvent;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CollectorTest {

    @Test
    public void completesOnlyOnceSlotZeroIsFilledToo() {
        // An array holds the count so the anonymous subclass can change it.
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
}
