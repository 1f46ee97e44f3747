/*
 * Exercises the "Set Zones" action of the colour pane (index 3). Zones are drawn with mouse drags
 * and clicks on the picture, then read back through AbstractZone.getAllZoneInfluence using the
 * filter and covering the zone combo boxes currently select. The Negative effect (pane 9) is then
 * applied, so that only pixels with influence change. Panes and zones are static and shared, so
 * each test removes its zones and sets the access choice back to 0 before it ends.
 */
package gui.control;

import static gui.Editor.*;
import static org.junit.Assert.*;

import gui.mode.AbstractMode;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import org.junit.Test;

import zone.AbstractZone;

/** Zones drawn with the mouse in a pane's "Set Zones" action, and the zone buttons. */
public class ZonesTest {

	/**
	 * Reads the filter and covering indexes from the zone combo boxes, so the result is the
	 * influence an effect would get with the pane's current settings.
	 */
	static double influence(int x, int y) {
		return AbstractZone.getAllZoneInfluence(new Point(x, y), AbstractControlPanes.s_zones.m_zoneFilterType.getSelectedIndex(),
				AbstractControlPanes.s_zones.m_zoneCoveringType.getSelectedIndex());
	}

	static void zoneButton(String text) {
		click((JButton) find(window(), JButton.class, text));
	}

	/** Shows a one-colour picture, turns the zone mode on and picks the circle zone. */
	static void startCircleZones(int colour) {
		ControlPanesTest.select(3);
		show(fill(80, 40, colour));
		ui(new Runnable() {
			public void run() {
				// Access choice 1 makes the pane's mouse action zone selection, as the test
				// asserts next; zone type 0 is the circle.
				AbstractControlPanes.s_effColorMovingGlobal.m_modeAccessChoice.setSelectedIndex(1);
				AbstractControlPanes.s_zones.m_zoneType.setSelectedIndex(0);
			}
		});
	}

	@Test
	public void circleAndLineZonesWeightTheEffect() {
		startCircleZones(0xc86400);
		assertEquals(AbstractMode.MODE_ACTION_SELECT_ZONE, AbstractMode.s_currentModeAction);
		zoneButton("Remove all zones");
		// circle: press at the centre, drag out the radius
		dragFromTo(20, 20, 30, 20);
		// The radius is 10, so the centre gets full influence and (35, 20), 15 px away, gets none.
		assertEquals(1.0, influence(20, 20), 0.01);
		assertEquals(0.0, influence(35, 20), 0);
		// line: Add zone, drag the segment, then click to set the width
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.s_zones.m_zoneType.setSelectedIndex(1);
			}
		});
		zoneButton("Add zone");
		// The vertical segment x = 60, y 10..30 leaves the line waiting for a click. That click,
		// at (65, 20), sets a half width of 5, so (70, 20), 10 px from the line, gets 0.
		dragFromTo(60, 10, 60, 30);
		assertTrue(AbstractZone.isLastWaitingForNewClick());
		mouse(MouseEvent.MOUSE_MOVED, 65, 20);
		clickAt(65, 20);
		assertFalse(AbstractZone.isLastWaitingForNewClick());
		assertEquals(1.0, influence(60, 20), 0.01);
		assertEquals(0.0, influence(70, 20), 0);

		// the zones weight an effect: Negative inverts in the zones only
		ControlPanesTest.select(9);
		apply();
		// The negative of 0xc86400 is 0xff-0xc8, 0xff-0x64, 0xff-0x00, which is 0x379bff. The
		// pixel at (45, 20) lies outside both zones and keeps its colour.
		assertEquals(0x379bff, rgb(20, 20));
		assertEquals(0x379bff, rgb(60, 20));
		assertEquals(0xc86400, rgb(45, 20));

		ControlPanesTest.select(3);
		zoneButton("Remove last zone");
		assertEquals(0.0, influence(60, 20), 0);
		assertEquals(1.0, influence(20, 20), 0.01);
		zoneButton("Remove all zones");
		// With no zones left, the influence is full everywhere, not zero.
		assertEquals(1.0, influence(60, 20), 0);
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.s_effColorMovingGlobal.m_modeAccessChoice.setSelectedIndex(0);
			}
		});
	}

	static void covering(final int index) {
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.s_zones.m_zoneCoveringType.setSelectedIndex(index);
			}
		});
	}

	@Test
	public void averageCoveringsLeaveAPictureNoReadyZoneCoversAsItWas() {
		startCircleZones(0xc89664);
		zoneButton("Remove all zones");
		// The covering index is saved here and restored at the end, because the other test reads
		// influence through this combo box.
		int before = AbstractControlPanes.s_zones.m_zoneCoveringType.getSelectedIndex();
		// Average 2, a circle: the effect inside only
		covering(3);
		dragFromTo(20, 20, 30, 20);
		ControlPanesTest.select(9);
		apply();
		// The negative of 0xc89664 is 0x37699b. It appears at the circle's centre, while (60, 20),
		// outside the circle, is unchanged.
		assertEquals(0x37699b, rgb(20, 20));
		assertEquals(0xc89664, rgb(60, 20));
		// Average, one click: no zone is ready yet, so no effect
		ControlPanesTest.select(3);
		zoneButton("Remove all zones");
		covering(2);
		clickAt(60, 20);
		ControlPanesTest.select(9);
		apply();
		// The pixel under the click itself is unchanged. So a zone that is not ready gives
		// influence 0, whereas having no zones at all gives 1.
		assertEquals(0xc89664, rgb(60, 20));

		ControlPanesTest.select(3);
		zoneButton("Remove all zones");
		covering(before);
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.s_effColorMovingGlobal.m_modeAccessChoice.setSelectedIndex(0);
			}
		});
	}
}
