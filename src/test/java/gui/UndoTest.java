/*
 * Shows that only one undo step is kept, both after applied effects and after paint strokes, and
 * that strokes made with the active-undo toggle off cannot be undone.
 */
package gui;

import static gui.Editor.*;
import static org.junit.Assert.*;

import gui.control.AbstractControlPanes;

import java.awt.Color;

import org.junit.Test;

/** One undo step: after an effect, after a paint stroke with "active undo", none without it. */
public class UndoTest {

	static void undo() {
		click(menuItem(1, "Undo"));
	}

	@Test
	public void undoGoesBackOneStep() {
		click(menuItem(1, "Negative"));
		show(Editor.fill(20, 20, 0x102030));
		apply();
		// Two Negatives bring back the original, so the undo shows the once-inverted picture.
		apply();
		assertEquals(0x102030, rgb(5, 5));
		undo();
		assertEquals(0xefdfcf, rgb(5, 5));
		undo(); // only one step is kept
		assertEquals(0xefdfcf, rgb(5, 5));

		click(menuItem(1, "Painting"));
		window().getGeneralHelper().getControlHelper().setNewColor(Color.white);
		show(Editor.fill(20, 20, 0));
		dragFromTo(2, 10, 18, 10);
		assertEquals(0xffffff, rgb(10, 10));
		undo();
		assertEquals(0, rgb(10, 10));

		// Turns active undo off, so the next stroke leaves nothing to undo. The last click turns
		// it back on for later tests.
		click(AbstractControlPanes.s_effPainting.m_isPaintUndo); // active undo off
		dragFromTo(2, 10, 18, 10);
		undo();
		assertEquals(0xffffff, rgb(10, 10));
		click(AbstractControlPanes.s_effPainting.m_isPaintUndo);
	}
}
