/*
 * Drives the picture's mouse modes the way a user would. Each test selects a control pane by
 * index, and that sets the shared AbstractMode.s_currentModeAction. It then shows a picture and
 * sends mouse events through the Editor helpers. Finally it checks the static state the active
 * mode writes: the selected point, the pane's colour recorders, the viewport position or the
 * cropped image. All tests share one editor, so the panning test puts the zoom back to 100% when
 * it ends.
 */
package gui.control;

import static gui.Editor.*;
import static org.junit.Assert.*;

import gui.mode.AbstractMode;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JViewport;

import org.junit.Test;

/** The mouse modes on the picture, each chosen the way its pane chooses it. */
public class MouseModesTest {

	@Test
	public void selectColorThenPickColor() {
		ControlPanesTest.select(3); // Move colors, Set Colors: mode 0
		// The left half (x 0..19) stays grey 0x808080 and the right half (x 20..39) turns blue, so
		// the click at x 5 and the hover at x 30 must read different colours.
		BufferedImage image = fill(40, 20, 0x808080);
		for (int y = 0; y < 20; y++)
			for (int x = 20; x < 40; x++)
				image.setRGB(x, y, 0x0000ff);
		show(image);
		assertEquals(AbstractMode.MODE_ACTION_SELECT_COLOR, AbstractMode.s_currentModeAction);
		clickAt(5, 5);
		CtrColorsMovingGlobal pane = AbstractControlPanes.s_effColorMovingGlobal;
		assertEquals(new Point(5, 5), AbstractMode.m_selectedPoint);
		assertEquals(new Color(0x808080), pane.m_colorRec1.getColor());
		click((JButton) find(window(), JButton.class, "Pick"));
		assertEquals(AbstractMode.MODE_ACTION_PICK_COLOR, AbstractMode.s_currentModeAction);
		// In pick mode a hover only updates the preview recorder m_colorPicked. The click that
		// follows stores that colour in m_colorRec2 and switches the action back to colour
		// selection.
		mouse(MouseEvent.MOUSE_MOVED, 30, 5);
		assertEquals(new Color(0x0000ff), pane.m_colorPicked.getColor());
		clickAt(30, 5);
		assertEquals(new Color(0x0000ff), pane.m_colorRec2.getColor());
		assertEquals(AbstractMode.MODE_ACTION_SELECT_COLOR, AbstractMode.s_currentModeAction);
	}

	@Test
	public void dragPansTheZoomedPicture() {
		ControlPanesTest.select(1); // Image information: mode 4
		assertEquals(AbstractMode.MODE_ACTION_DRAG_ONLY, AbstractMode.s_currentModeAction);
		show(fill(400, 300, 0));
		click(menuItem(2, "400%"));
		JViewport viewport = (JViewport) container().getParent();
		// At 400% the mouse moves by (-200, -100) from press to release, so the view must move by
		// (+200, +100), giving the asserted (200, 100). The second drag moves by (+100, +50) and
		// brings the view back to (100, 50).
		press(500, 500);
		drag(300, 400); // the grabbed point follows the mouse
		release(300, 400);
		assertEquals(new Point(200, 100), viewport.getViewPosition());
		press(300, 400);
		drag(400, 450);
		release(400, 450);
		assertEquals(new Point(100, 50), viewport.getViewPosition());
		// Restores the zoom so that later tests, which share this editor, see the picture at 100%.
		click(menuItem(2, "100%"));
	}

	@Test
	public void cropDragsTheZoneApplyCrops() {
		ControlPanesTest.select(2); // Image transform, Crop a zone: mode 5
		assertEquals(AbstractMode.MODE_ACTION_CROP, AbstractMode.s_currentModeAction);
		show(ControlPanesTest.marked());
		// The drag runs from the bottom-right corner back to the top-left, so the corners must be
		// ordered: x 5..50 and y 5..25 give the asserted 45 x 20. The picture's pixel (5, 5)
		// becomes (0, 0) and is expected to be red.
		dragFromTo(50, 25, 5, 5);
		apply();
		assertEquals(45, image().getWidth());
		assertEquals(20, image().getHeight());
		assertEquals(0xff0000, rgb(0, 0));
	}
}
