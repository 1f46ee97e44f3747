/*
 * Pins down the numbers of zone influence. One circle of radius 100 at (100, 100) is probed at
 * half its radius with each filter index: 0 Gauss, 1 Linear, 2 Square, 3 Sqrt, 4 Discrete. A
 * second circle then tests how each covering index combines two influences: 0 Min, 1 Max, 2
 * Average, 3 Average 2. A line's band and a line whose ends share one pixel are checked too. Zones
 * are static, so each test starts with removeAllZone and @After clears them again.
 */
package zone;

import static gui.Editor.*;
import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.After;
import org.junit.Test;

/** Zone influence: the filter over the distance, and the covering of several zones. */
public class ZoneRulesTest {

	static void circle(int x, int y, int radius) {
		AbstractZone.addZone(AbstractZone.ZONE_CIRCLE, true);
		AbstractZone.addZone(AbstractZone.ZONE_CIRCLE, false);
		AbstractZone.setLastZone(new Point(x, y), new Point(x + radius, y), null);
	}

	static double at(int x, int y, int filter, int covering) {
		return AbstractZone.getAllZoneInfluence(new Point(x, y), filter, covering);
	}

	@After
	public void clear() {
		AbstractZone.removeAllZone();
	}

	@Test
	public void filtersAndCoverings() {
		show(fill(300, 200, 0));
		AbstractZone.removeAllZone();
		assertEquals(1.0, at(10, 10, 0, 1), 0); // no zone: full effect
		circle(100, 100, 100);
		// The tolerance is one step of an 8-bit channel.
		double e = 1 / 255.0;
		// At (150, 100) the relative distance d is 50/100 = 0.5. Gauss gives exp(-0.25/0.18),
		// about 0.25; Linear gives 1-d = 0.5; Square gives 1-d² = 0.75; Sqrt gives 1-√d, about
		// 0.29.
		assertEquals(Math.exp(-0.25 / 0.18), at(150, 100, 0, 1), e); // Gauss
		assertEquals(0.5, at(150, 100, 1, 1), e); // Linear
		assertEquals(0.75, at(150, 100, 2, 1), e); // Square
		assertEquals(1 - Math.sqrt(0.5), at(150, 100, 3, 1), e); // Sqrt
		// Discrete gives full influence at distance 99 and nothing at exactly the radius, 100.
		assertEquals(1.0, at(199, 100, 4, 1), e); // Discrete
		assertEquals(0.0, at(200, 100, 4, 1), e);
		circle(200, 100, 100);
		// (120,100): 0.8 from the first circle, 0.2 from the second
		assertEquals(0.2, at(120, 100, 1, 0), e); // Min
		assertEquals(0.8, at(120, 100, 1, 1), e); // Max
		assertEquals(0.5, at(120, 100, 1, 2), e); // Average
		// (50,100): 0.5 and 0; Average 2 leaves out the zones without influence
		assertEquals(0.25, at(50, 100, 1, 2), e);
		assertEquals(0.5, at(50, 100, 1, 3), e);
		// This drops the second circle, so (250, 100), 150 from the first centre, gets 0.
		AbstractZone.removeLastZone();
		assertEquals(0.0, at(250, 100, 1, 1), e);
	}

	@Test
	public void lineZoneBand() {
		show(fill(300, 200, 0));
		AbstractZone.removeAllZone();
		AbstractZone.addZone(AbstractZone.ZONE_LINE, true);
		// The width point lies 20 px from the segment x = 50, y 50..150, which sets a half width
		// of 20.
		AbstractZone.setLastZone(new Point(50, 50), new Point(50, 150), new Point(70, 100));
		double e = 1 / 255.0;
		assertEquals(1.0, at(50, 100, 1, 1), e);
		assertEquals(0.5, at(60, 100, 1, 1), e); // 10 of a half width of 20
		assertEquals(0.0, at(75, 100, 1, 1), e);
		// The point is 10 px beyond the end (50, 150), so Linear gives 1 - 10/20 = 0.5.
		assertEquals(0.5, at(50, 160, 1, 1), e); // past the end: from the end point
	}

	@Test
	public void lineWithBothEndsOnOnePixelIsNotReady() {
		AbstractZone.removeAllZone();
		AbstractZone.addZone(AbstractZone.ZONE_LINE, true);
		AbstractZone.setLastZone(new Point(50, 50), new Point(50, 50), new Point(70, 100));
		assertTrue(AbstractZone.isLastWaitingForNewClick());
	}
}
