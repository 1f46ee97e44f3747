/*
 * Selects each control pane by its index, sets it up through its own widgets on the event thread,
 * applies it with Effect > Apply and reads back the picture. The window and the panes are shared
 * statics, so some tests put back a radio choice or the zoom at the end.
 */
package gui.control;

import static gui.Editor.*;
import static org.junit.Assert.*;

import effect.EffectBasicGeomSwing;
import gui.ControlHelper;
import gui.control.widgets.ImageMapButton;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.Test;

/** What each control pane applies to the picture, set up through its own widgets. */
public class ControlPanesTest {

	static void select(final int pane) {
		// Builds the window, and with it the panes, before a pane is selected.
		window();
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.setSelectedPanel(pane);
			}
		});
	}

	static ControlHelper controls() {
		return window().getGeneralHelper().getControlHelper();
	}

	/** Grey 60x40 with a red pixel at (5,5). */
	static BufferedImage marked() {
		BufferedImage image = fill(60, 40, 0x808080);
		image.setRGB(5, 5, 0xff0000);
		return image;
	}

	static void type(final CtrImageGeom pane, final JTextField field, final String text) {
		ui(new Runnable() {
			public void run() {
				field.setText(text);
				// After setting the text, the test hands the pane a focus-lost event from the
				// field, as leaving the field would.
				pane.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	@Test
	public void imageInformationShowsTheSizeAndItsSliderZooms() {
		select(1);
		show(fill(33, 22, 0));
		assertEquals("33 x 22", AbstractControlPanes.s_options.m_imageSize.getText());
		ui(new Runnable() {
			public void run() {
				AbstractControlPanes.s_options.m_zoomSlider.setValue(300);
			}
		});
		assertEquals(3.0, pictureHelper().getZoomFac(), 0);
		// 33 pixels at zoom 3 gives a width of 99.
		assertEquals(99, container().getPreferredSize().width);
		click(menuItem(2, "100%"));
		assertEquals(100, AbstractControlPanes.s_options.m_zoomSlider.getValue());
	}

	@Test
	public void imageTransformAppliesEachGeometry() {
		CtrImageGeom geom = AbstractControlPanes.s_effImageGeom;
		select(2);
		// crop black color: a black frame goes
		BufferedImage framed = fill(20, 16, 0);
		for (int y = 3; y < 13; y++)
			for (int x = 2; x < 10; x++)
				framed.setRGB(x, y, 0x808080);
		show(framed);
		click(geom.m_radioButtons[7]);
		apply();
		// The grey area spans x 2..9 and y 3..12, so 8 by 10 remains.
		assertEquals(8, image().getWidth());
		assertEquals(10, image().getHeight());
		// resolution 50 %
		show(marked());
		click(geom.m_radioButtons[1]);
		type(geom, geom.m_scalePercentField[0], "50");
		type(geom, geom.m_scalePercentField[1], "50");
		apply();
		assertEquals(30, image().getWidth());
		assertEquals(20, image().getHeight());
		// flip horizontal
		show(marked());
		click(geom.m_radioButtons[0]);
		click(geom.m_flipHCheck);
		apply();
		// A horizontal flip of the 60-wide picture moves x 5 to 59 - 5 = 54.
		assertEquals(0xff0000, rgb(54, 5));
		// translation 10 pixels right
		show(marked());
		click(geom.m_radioButtons[2]);
		type(geom, geom.m_translatePixelField[0], "10");
		apply();
		// A 10-pixel shift moves x 5 to 15.
		assertEquals(0xff0000, rgb(15, 5));
		// rotation +90 degrees
		show(marked());
		click(geom.m_radioButtons[3]);
		click(geom.m_rotate90Buttons[0]);
		apply();
		assertEquals(40, image().getWidth());
		// A turn of +90 swaps the sides to 40 wide, and the red pixel (5,5) lands at (40 - 1 - 5,
		// 5) = (34, 5).
		assertEquals(0xff0000, rgb(34, 5));
		// rotation by 30 degrees: the black corners are cropped away
		show(marked());
		type(geom, geom.m_rotateField, "30");
		apply();
		assertTrue(image().getWidth() != 60 && image().getHeight() != 40);
		assertEquals(0x808080, rgb(image().getWidth() / 2, image().getHeight() / 2));
		// shear 10 % on x
		show(marked());
		click(geom.m_radioButtons[5]);
		type(geom, geom.m_shearFields[0], "10");
		apply();
		// 64 is the width 60 plus 10% of the height 40.
		assertEquals(64, image().getWidth());
		click(geom.m_radioButtons[6]);
	}

	@Test
	public void rotationWithNoToggleTurnsByTheTypedAngle() {
		window();
		final CtrImageGeom[] geom = new CtrImageGeom[1];
		ui(new Runnable() {
			public void run() {
				// A fresh pane built on the event thread with only the rotation radio selected and
				// no toggle pressed.
				geom[0] = new CtrImageGeom();
				geom[0].m_radioButtons[3].setSelected(true);
			}
		});
		// The first entry of m_effectTail is the argument vector, and its first item is the
		// geometry code.
		Vector args = (Vector) ((EffectBasicGeomSwing) geom[0].getProcessEffect()).m_effectTail.get(0);
		assertEquals(new Integer(EffectBasicGeomSwing.GEOM_ROTATE), args.get(0));
	}

	@Test
	public void moveColorsMovesTheNearColorsOnly() {
		select(3);
		BufferedImage image = fill(40, 20, 0x808080);
		for (int y = 0; y < 20; y++)
			for (int x = 20; x < 40; x++)
				image.setRGB(x, y, 0x0000ff);
		show(image);
		// updateColors sets the colour to move from, and setNewColor the colour to move it to.
		controls().updateColors(new Color(0x808080));
		controls().setNewColor(new Color(0xff8080));
		apply();
		assertEquals(0xff8080, rgb(5, 5));
		// The blue half is far from grey and keeps its colour.
		assertEquals(0x0000ff, rgb(30, 5));
	}

	@Test
	public void moveLocalColorsSpreadsFromTheClickedPixel() {
		select(4);
		BufferedImage image = fill(40, 20, 0x808080);
		for (int y = 0; y < 20; y++)
			image.setRGB(20, y, 0x0000ff);
		show(image);
		clickAt(5, 5); // mode 0: the clicked pixel and its colour
		controls().setNewColor(Color.red);
		apply();
		assertEquals(0xff0101, rgb(5, 5)); // the vector rounds -127.5 to -127
		assertEquals(0x0000ff, rgb(20, 5));
		// x 30 lies beyond the blue column at x 20, so the spread does not reach it.
		assertEquals(0x808080, rgb(30, 5)); // behind the blue wall
	}

	@Test
	public void smoothAveragesTheSquareAround() {
		select(5);
		BufferedImage image = fill(9, 9, 0);
		image.setRGB(4, 4, 0xffffff);
		show(image);
		apply(); // 2D, length 1
		// A 3x3 average of one white pixel gives 255 / 9 = 28 = 0x1c at every pixel whose window
		// holds (4,4); (2,4) lies outside that window.
		assertEquals(0x1c1c1c, rgb(3, 3));
		assertEquals(0x1c1c1c, rgb(4, 4));
		assertEquals(0, rgb(2, 4));
	}

	@Test
	public void paintingPaintsStrokesAndPastesTheCroppedBrush() {
		select(6);
		final CtrPainting painting = AbstractControlPanes.s_effPainting;
		BufferedImage image = fill(60, 40, 0);
		for (int y = 0; y < 10; y++)
			for (int x = 40; x < 60; x++)
				image.setRGB(x, y, 0x00ff00);
		show(image);
		ui(new Runnable() {
			public void run() {
				painting.m_toolsSizeSlider.setValue(3);
			}
		});
		controls().setNewColor(Color.white);
		dragFromTo(5, 30, 35, 30); // pencil
		assertEquals(0xffffff, rgb(20, 30));
		// (20,20) is ten rows from the stroke drawn along y 30.
		assertEquals(0, rgb(20, 20));
		// crop brush over the green corner, then the image paste tool stamps it
		click(painting.m_copyImageZone);
		// The crop rectangle lies inside the green corner, x 40..59 and y 0..9.
		dragFromTo(42, 2, 58, 8);
		press(20, 15);
		drag(21, 15);
		release(21, 15);
		// Pasting stamps green where the drag ends.
		assertEquals(0x00ff00, rgb(21, 15));
	}

	@Test
	public void convolutionRunsEachKernel() {
		final CtrImageGlobal global = AbstractControlPanes.s_effImageGlobal;
		select(7);
		int[] radios = { 2, 0, 3, 4, 1 }; // emboss, sharp, smooth, light, edges
		// On flat 0x3c grey, emboss, sharp and smooth leave the value unchanged, light with the
		// slider at 20 gives 0x78, and the edge filter gives 0.
		int[] centre = { 0x3c3c3c, 0x3c3c3c, 0x3c3c3c, 0x787878, 0 };
		ui(new Runnable() {
			public void run() {
				global.m_lightSlider.setValue(20);
				global.m_edgesCombo.setSelectedIndex(4);
			}
		});
		for (int i = 0; i < radios.length; i++) {
			show(fill(10, 10, 0x3c3c3c));
			click(global.m_radioButtons[radios[i]]);
			apply();
			assertEquals("radio " + radios[i], centre[i], rgb(5, 5));
		}
		// "Kirsch" is the 3x3 kernel: a black pixel two rows away does not reach it
		assertEquals("Kirsch", global.m_edgesCombo.getItemAt(10));
		ui(new Runnable() {
			public void run() {
				global.m_edgesCombo.setSelectedIndex(10);
			}
		});
		BufferedImage dot = fill(13, 13, 0xffffff);
		dot.setRGB(6, 6, 0);
		show(dot);
		apply();
		// The flat white around (6,4) gives an edge value of 0.
		assertEquals(0, rgb(6, 4));
		// Leaves emboss selected again on the shared pane.
		click(global.m_radioButtons[2]);
	}

	@Test
	public void grayscaleAndNegative() {
		select(8);
		show(fill(10, 10, 0xc86400));
		apply();
		assertEquals(0x818181, rgb(5, 5));
		select(9);
		show(fill(10, 10, 0xc86400));
		apply();
		assertEquals(0x379bff, rgb(5, 5));
	}

	@Test
	public void generalThumbnailBringsBackItsImageAsEdited() throws Exception {
		final File first = tempFile(".jpg"), second = tempFile(".jpg");
		ImageIO.write(fill(30, 20, 0xff0000), "jpeg", first);
		ImageIO.write(fill(50, 10, 0x0000ff), "jpeg", second);
		select(0);
		ui(new Runnable() {
			public void run() {
				// Each load appends a thumbnail to m_imageMaps, so the first file's thumbnail sits
				// at n - 2 and the second's at n - 1.
				pictureHelper().loadImage(first.getPath());
				pictureHelper().loadImage(second.getPath());
			}
		});
		CtrAccessImages general = AbstractControlPanes.s_effAccessImages;
		int n = general.m_imageMaps.size();
		final ImageMapButton firstMap = (ImageMapButton) general.m_imageMaps.get(n - 2);
		assertTrue(firstMap.isShowing());
		assertEquals(50, image().getWidth());
		click(firstMap);
		assertEquals(30, image().getWidth());
		assertEquals(first, window().getGeneralHelper().getCurrentFile());
		// an edit stays with its image and its thumbnail
		select(9);
		// Negative is applied to the first image, which is current. Switching to the second and
		// back must keep that edit.
		apply();
		select(0);
		click((ImageMapButton) general.m_imageMaps.get(n - 1));
		assertEquals(50, image().getWidth());
		final BufferedImage thumbnail = new BufferedImage(firstMap.getWidth(), firstMap.getHeight(), BufferedImage.TYPE_INT_RGB);
		ui(new Runnable() {
			public void run() {
				firstMap.paint(thumbnail.getGraphics());
			}
		});
		// The mask keeps the top two bits of each channel, which absorbs JPEG noise. The inverted
		// red reads as cyan.
		assertEquals(0x00c0c0, thumbnail.getRGB(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2) & 0xc0c0c0); // cyan, after JPEG
		click(firstMap);
		assertEquals(0x00c0c0, rgb(15, 10) & 0xc0c0c0); // cyan, after JPEG
	}
}
