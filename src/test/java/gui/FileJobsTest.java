/*
 * Drives File > Open, File > Save and Help > About through the real menu items and the dialogs
 * they open. Open and Save open modal choosers, so they go through clickForDialog. choose then
 * sets the file on the event thread and waits for the chooser to close. After that, Save shows a
 * quality dialog with a list and OK and Cancel buttons. An existing target adds a Yes confirmation
 * first, and a failed write adds a warning. Files go to temporary locations and are deleted
 * afterwards.
 */
package gui;

import static gui.Editor.*;
import static org.junit.Assert.*;

import gui.control.AbstractControlPanes;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

import util.ExampleFileView;
import util.FilePreviewer;

/** File > Open, File > Save and Help > About, driven through the menus and their dialogs. */
public class FileJobsTest {

	/**
	 * Each channel is derived from the position and masked to one byte, so neighbouring pixels
	 * differ and JPEG quality shows. For example, (10,3) gives red 70, green 15 and blue 30.
	 */
	static BufferedImage pattern(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				image.setRGB(x, y, ((x * 7) & 0xff) << 16 | ((y * 5) & 0xff) << 8 | ((x * y) & 0xff));
		return image;
	}

	/** Chooses the file in the chooser dialog the item opens; returns the next dialog, if any. */
	static void choose(Dialog chooserDialog, final File file) {
		final JFileChooser fc = (JFileChooser) find(chooserDialog, JFileChooser.class, null);
		ui(new Runnable() {
			public void run() {
				// approveSelection acts like the approve button. Waiting for the chooser to close
				// keeps the next waitDialog from returning the chooser itself.
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
		waitClosed(chooserDialog);
	}

	static void clickButton(Dialog d, String text) {
		click((JButton) find(d, JButton.class, text));
	}

	@Test
	public void openShowsTheFileAndAddsItsThumbnail() throws Exception {
		File file = tempFile(".JPG");
		ImageIO.write(pattern(64, 48), "jpeg", file);
		Runnable general = new Runnable() {
			public void run() {
				AbstractControlPanes.setSelectedPanel(0);
			}
		};
		ui(general);
		// Thumbnail count before opening, so the test can check that the open adds exactly one.
		int maps = AbstractControlPanes.s_effAccessImages.getComponentCount();
		Dialog d = clickForDialog(menuItem(0, "Open"));
		JFileChooser fc = (JFileChooser) find(d, JFileChooser.class, null);
		// The filter accepts the upper-case .JPG and .png, and rejects .txt.
		assertTrue(fc.getFileFilter().accept(file));
		assertTrue(fc.getFileFilter().accept(new File("a.png")));
		assertFalse(fc.getFileFilter().accept(new File("a.txt")));
		assertTrue(fc.getFileView() instanceof ExampleFileView);
		assertTrue(fc.getAccessory() instanceof FilePreviewer);
		choose(d, file);
		ui(general);
		assertEquals(64, image().getWidth());
		assertEquals(48, image().getHeight());
		assertEquals(file, window().getGeneralHelper().getCurrentFile());
		assertEquals(maps + 1, AbstractControlPanes.s_effAccessImages.getComponentCount());
	}

	/** Saves the picture as dir/name with the quality picked in the quality dialog. */
	static File save(File dir, String name, int quality) {
		Dialog d = clickForDialog(menuItem(0, "Save"));
		choose(d, new File(dir, name));
		Dialog q = waitDialog();
		final JList list = (JList) find(q, JList.class, null);
		// setSelectedValue matches list entries by equals, so the quality is passed as an Integer.
		final Integer value = new Integer(quality);
		ui(new Runnable() {
			public void run() {
				list.setSelectedValue(value, true);
			}
		});
		clickButton(q, "OK");
		waitClosed(q);
		ui(NOTHING);
		// The written file has ".jpg" appended to the chosen name.
		return new File(dir, name + ".jpg");
	}

	/**
	 * Sums absolute differences of the low byte (blue) only, which is enough to rank two encodings
	 * of the same picture.
	 */
	static double error(BufferedImage a, BufferedImage b) {
		double sum = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				sum += Math.abs((a.getRGB(x, y) & 0xff) - (b.getRGB(x, y) & 0xff));
		return sum;
	}

	@Test
	public void saveWritesJpegAtTheChosenQualityAndCancelKeepsTheFile() throws Exception {
		BufferedImage picture = pattern(80, 60);
		show(picture);
		File dir = Files.createTempDirectory("imd").toFile();
		File low = save(dir, "low", 5);
		File high = save(dir, "high", 100);
		BufferedImage lowImage = ImageIO.read(low), highImage = ImageIO.read(high);
		assertEquals(80, highImage.getWidth());
		assertEquals(60, lowImage.getHeight());
		// Quality 5 must give a smaller file and a larger error than quality 100.
		assertTrue(low.length() < high.length());
		assertTrue(error(picture, highImage) < error(picture, lowImage));

		// overwriting: Yes, then Cancel in the quality dialog leaves the file as it was
		byte[] before = Files.readAllBytes(high.toPath());
		Dialog d = clickForDialog(menuItem(0, "Save"));
		// The file already exists, so a confirmation dialog comes before the quality dialog.
		choose(d, high);
		Dialog confirm = waitDialog();
		clickButton(confirm, "Yes");
		waitClosed(confirm);
		Dialog q = waitDialog();
		clickButton(q, "Cancel");
		waitClosed(q);
		ui(NOTHING);
		assertArrayEquals(before, Files.readAllBytes(high.toPath()));
		low.delete();
		high.delete();
		dir.delete();
	}

	@Test
	public void saveThatCannotWriteTheFileWarns() throws Exception {
		show(pattern(20, 10));
		File dir = Files.createTempDirectory("imd").toFile();
		// The "missing" subdirectory is never created, so writing fails after the quality dialog
		// and a warning follows.
		save(new File(dir, "missing"), "x", 50);
		Dialog warning = waitDialog();
		assertEquals("Warning", warning.getTitle());
		clickButton(warning, "OK");
		waitClosed(warning);
		dir.delete();
	}

	@Test
	public void fileMenuQuitsExceptOnMac() {
		boolean mac = System.getProperty("os.name").toLowerCase().startsWith("mac");
		// Four File items on other systems and two on Mac.
		assertEquals(mac ? 2 : 4, window().getJMenuBar().getMenu(0).getItemCount());
		assertEquals(mac, window().getTitle().endsWith("(OsX)"));
	}

	@Test
	public void aboutShowsTheExpiration() {
		window();
		// A plain click is enough because the test does not wait on About. The box is then found
		// by scanning the open windows.
		click(menuItem(3, "About"));
		AboutBox about = null;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof AboutBox && windows[i].isShowing())
				about = (AboutBox) windows[i];
		assertNotNull(about);
		boolean found = false;
		for (int i = 0; i < about.aboutLabel.length; i++)
			found |= "Expiration : 30/09/2008".equals(((JLabel) about.aboutLabel[i]).getText());
		assertTrue(found);
		about.setVisible(false);
	}
}
