/*
 * Runs effects straight on the shared editor's picture, without going through the menus, and
 * checks the results: black-border cropping, the centred smoothing window and its shorter window
 * at the edge, progress reports, and local colour spreading along one row. Each test first makes a
 * picture current with show. It then calls run, which starts the effect, waits for its thread with
 * join and flushes the event queue. Only after that can image() and rgb() see the result.
 */
package effect;

import static gui.Editor.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/** Rules the effects rest on, run on the editor's picture with a progress listener that records. */
public class EffectRulesTest {

	/**
	 * Highest percent the recording listener has received during the current run. It is reset to
	 * -1, so a run that reports nothing leaves -1.
	 */
	int m_progress;

	void run(AbstractEffect effect) throws InterruptedException {
		m_progress = -1;
		effect.processEffect(pictureHelper(), new EffectListener() {
			public void initDialog() {
			}

			public void closeDialog() {
			}

			public void showProgression(int percent) {
				m_progress = Math.max(m_progress, percent);
			}

			public void displayMessage(String message) {
			}

			public void displayWarning(String message) {
			}
		});
		// join waits for the effect thread. ui(NOTHING) then lets any picture update the effect
		// queued on the event thread finish before the assertions read the picture.
		effect.join();
		ui(NOTHING);
	}

	void cropBlack(BufferedImage image) throws InterruptedException {
		show(image);
		EffectBasicGeomSwing geom = new EffectBasicGeomSwing();
		Vector args = new Vector();
		// The argument list holds only the crop-black geometry code.
		args.add(new Integer(EffectBasicGeomSwing.GEOM_CROP_BACK));
		geom.addEffect(args);
		run(geom);
	}

	@Test
	public void cropBlackKeepsExactlyTheNonBlackBounds() throws Exception {
		// A uniform grey picture has no black border, so its size stays 10 by 8.
		cropBlack(fill(10, 8, 0x808080));
		assertEquals(10, image().getWidth());
		assertEquals(8, image().getHeight());
		BufferedImage framed = fill(10, 8, 0);
		for (int y = 2; y < 6; y++)
			for (int x = 3; x < 7; x++)
				framed.setRGB(x, y, 0x808080);
		framed.setRGB(6, 5, 0x000001); // one channel above 0 is not black
		cropBlack(framed);
		// The grey square spans x 3..6 and y 2..5, which gives 4 by 4, so the pixel at (6,5)
		// becomes (3,3).
		assertEquals(4, image().getWidth());
		assertEquals(4, image().getHeight());
		assertEquals(0x808080, rgb(0, 0));
		assertEquals(0x000001, rgb(3, 3));
		cropBlack(fill(10, 8, 0xffa500)); // orange has no blue
		assertEquals(10, image().getWidth());
	}

	@Test
	public void smoothWindowIsCentredAndProgressGoesOn() throws Exception {
		BufferedImage row = fill(5, 5, 0);
		row.setRGB(1, 2, 0x5a5a5a);
		show(row);
		run(new EffectSmoothSpatial(1, EffectSmoothSpatial.SMOOTH_HOR, 0, 1));
		assertEquals(0x1e1e1e, rgb(2, 2)); // (0 + 90 + 0) / 3 over x = 1..3
		assertEquals(0x2d2d2d, rgb(0, 2)); // (0 + 90) / 2 over x = 0..1 at the edge
		show(fill(4, 200, 0));
		run(new EffectSmoothSpatial(1, EffectSmoothSpatial.SMOOTH_VER, 0, 1));
		// Over 200 rows, the highest progress ever reported must be 99.
		assertEquals(99, m_progress);
	}

	@Test
	public void localSpreadGoesStraightOn() throws Exception {
		show(fill(21, 1, 0x808080));
		run(new EffectColorMovingLocal(new Color(0x888888), Color.red, 100, AbstractEffect.FILTER_LINEAR, 0, 1,
				new Point(10, 0), new int[] { 3, 3, 1 }));
		// Shifting by 16 reads the red channel. Red must fall off with distance from (10,0) and
		// still stay above the starting 0x80.
		int near = rgb(9, 0) >> 16, mid = rgb(5, 0) >> 16, far = rgb(0, 0) >> 16;
		assertTrue(near > mid && mid > far && far > 0x80);
	}
}
