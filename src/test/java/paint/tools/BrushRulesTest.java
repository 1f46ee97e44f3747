/*
 * Checks where the paint tools stamp their mask on the editor's paint layer, reading it back as
 * the alpha byte of the paint image's pixels. Each test shows a fresh picture, initialises the
 * tools with the window's helper, sets up the current tool through tool(size) and stamps single
 * dabs. The @After method clears the static paint effect and zones so that they do not leak into
 * other tests.
 */
package paint.tools;

import static gui.Editor.*;
import static org.junit.Assert.*;

import effect.EffectNegative;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

import zone.AbstractZone;

/** Where the brushes put their mask and read the zones, on the editor's paint layer. */
public class BrushRulesTest {

	static int paintAlpha(int x, int y) {
		// The unsigned shift keeps only the top (alpha) byte, giving 0..255.
		return ((BufferedImage) container().getPaintImage()).getRGB(x, y) >>> 24;
	}

	static AbstractPaintTools tool(int size) {
		AbstractPaintTools t = AbstractPaintTools.getCurrentTool();
		t.setColor(Color.white);
		t.setMainToolSize(size);
		t.setToolForce(100);
		t.setToolFilterType(1);
		t.updateToolShape(false);
		return t;
	}

	static void dab(int x, int y) {
		AbstractPaintTools.paint(new Point(x, y), null);
		AbstractPaintTools.clearPointsHistory();
	}

	@After
	public void reset() {
		AbstractPaintTools.setPaintEffect(null);
		AbstractZone.removeAllZone();
	}

	@Test
	public void effectBrushMaskStaysCentredAtTheEdge() {
		show(fill(20, 20, 0));
		AbstractPaintTools.initTools(window().getGeneralHelper());
		AbstractPaintTools.setPaintEffect(new EffectNegative(0, 1));
		tool(3);
		dab(10, 10);
		dab(1, 1);
		assertEquals(255, paintAlpha(10, 10));
		assertEquals(255, paintAlpha(1, 1));
		// A size-3 dab at (1, 1) is clipped by the border. The pixel one step right of its centre,
		// (2, 1), must still match the pixel one step right of the interior dab's centre, (11,
		// 10), so the mask is not shifted at the edge.
		assertEquals(paintAlpha(11, 10), paintAlpha(2, 1));
	}

	@Test
	public void pencilReadsTheZoneAtThePaintedPoint() {
		show(fill(30, 30, 0));
		AbstractPaintTools.initTools(window().getGeneralHelper());
		AbstractPaintTools.setCurrentTool(AbstractPaintTools.PAINT_DRAWING);
		AbstractPaintTools.s_zonetype = 1;
		AbstractPaintTools.s_zoneCoverType = 1;
		tool(3);
		AbstractZone.addZone(AbstractZone.ZONE_CIRCLE, true);
		// The circle has its centre at (10, 10) and radius 5. The point (20, 20) is about 14 px
		// away, outside it, so its alpha must stay below 16.
		AbstractZone.setLastZone(new Point(10, 10), new Point(15, 10), null);
		dab(10, 10); // zone centre: full strength
		dab(20, 20); // outside the zone: faintest stamp
		assertEquals(255, paintAlpha(10, 10));
		assertTrue(paintAlpha(20, 20) < 16);
	}
}
