/*
 * Checks the Effect menu's items, number accelerators and pane switching, applies Negative and
 * undoes it from the menu, then steps through the View menu's fixed zoom levels and its Zoom in
 * and Zoom out items.
 */
package gui;

import static gui.Editor.*;
import static org.junit.Assert.*;

import gui.control.AbstractControlPanes;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;

import org.junit.Test;

import zone.AbstractZone;

/** The Effect and View menus. */
public class MenuJobsTest {

	@Test
	public void effectMenuSwitchesPanesAndAppliesAndUndoesNegative() {
		JMenu effects = window().getJMenuBar().getMenu(1);
		assertEquals(13, effects.getItemCount()); // ten effects, separator, Apply, Undo
		for (int u = 0; u < 10; u++) {
			assertEquals(AbstractControlPanes.getEffectLabel(u), effects.getItem(u).getText());
			// The first nine items get keys 1 to 9, and the tenth gets 0, because (9 + 1) % 10 is
			// 0.
			assertEquals(KeyEvent.VK_0 + (u + 1) % 10, effects.getItem(u).getAccelerator().getKeyCode());
			click(effects.getItem(u));
			assertEquals(u, AbstractControlPanes.s_activedEffect);
			assertTrue(AbstractControlPanes.getCurrentEffect().isShowing());
		}
		// the tenth item, Negative, then Apply and Undo from the menu
		show(fill(40, 30, 0xc86400));
		click(menuItem(1, "Negative"));
		apply();
		// Negative inverts each channel: 0xc8 becomes 0x37, 0x64 becomes 0x9b and 0x00 becomes
		// 0xff.
		assertEquals(0x379bff, rgb(10, 10));
		click(menuItem(1, "Undo"));
		assertEquals(0xc86400, rgb(10, 10));
	}

	@Test
	public void viewMenuZooms() {
		show(fill(40, 30, 0));
		int[] levels = { 25, 50, 100, 200, 400 };
		String[] items = { " 25%", " 50%", "100%", "200%", "400%" };
		for (int i = 0; i < levels.length; i++) {
			click(menuItem(2, items[i]));
			assertEquals(levels[i] / 100.0, pictureHelper().getZoomFac(), 0);
			assertEquals(levels[i] / 100.0, AbstractZone.getZoomFac(), 0);
			// The preferred size is the image size times the level, using integer division, so
			// 40x30 at 25% gives 10x7.
			assertEquals(new Dimension(40 * levels[i] / 100, 30 * levels[i] / 100), container().getPreferredSize());
		}
		click(menuItem(2, "Zoom out"));
		// From 400%, Zoom out gives 200%. Zoom out followed by Zoom in comes back to 200%.
		assertEquals(2.0, pictureHelper().getZoomFac(), 0);
		click(menuItem(2, "Zoom out"));
		click(menuItem(2, "Zoom in"));
		assertEquals(2.0, pictureHelper().getZoomFac(), 0);
		// Puts the shared window back at 100% for the other tests.
		click(menuItem(2, "100%"));
	}
}
