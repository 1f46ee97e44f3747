/*
 * Builds one MainWindowSwing lazily and shares it with every test, together with helpers that act
 * on it as a user would: menus, dialogs, mouse events and pictures. Most Swing work goes through
 * ui, which runs directly on the event thread or else through invokeAndWait. uiModal and
 * clickForDialog use invokeLater instead, so the test thread stays free to poll while a modal
 * dialog blocks the event thread. image and rgb read the container's current image, so show or a
 * load has to come first.
 */
package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The editor window the tests share (built behind the expiry check with new MainWindowSwing()), and
 * ways to drive it as a user does: menus, dialogs and mouse events on the picture.
 */
public class Editor {

	/**
	 * Built once on the event thread and reused by every test in the JVM, so state one test leaves
	 * behind is seen by the next.
	 */
	static MainWindowSwing s_window;

	/** ui(NOTHING) waits until the events queued so far are handled. */
	public static final Runnable NOTHING = new Runnable() {
		public void run() {
		}
	};

	/**
	 * Synchronized so that racing callers cannot build two windows. The window itself is built on
	 * the event thread through ui.
	 */
	public static synchronized MainWindowSwing window() {
		if (s_window == null)
			ui(new Runnable() {
				public void run() {
					s_window = new MainWindowSwing();
				}
			});
		return s_window;
	}

	public static PictureHelper pictureHelper() {
		return window().getGeneralHelper().getPictureHelper();
	}

	public static PictureContainerSwing container() {
		return window().imageContainer;
	}

	public static BufferedImage image() {
		return (BufferedImage) container().getImage();
	}

	/**
	 * When already on the event thread, r runs at once, because invokeAndWait may not be called
	 * from that thread. Any exception comes out unchecked, and one from r on the invokeAndWait
	 * path arrives wrapped.
	 */
	public static void ui(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs r on the event thread and waits until it returns, dialogs it opens included. */
	public static void uiModal(final Runnable r) {
		// A one-element array so the anonymous Runnable can set the flag. It is set in finally, so
		// an exception in r still ends the wait.
		final boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					done[0] = true;
				}
			}
		});
		// Polls at most 400 times, 25 ms apart, which is about ten seconds.
		for (int i = 0; i < 400 && !done[0]; i++)
			sleep(25);
		if (!done[0])
			throw new AssertionError("still running (a dialog left open?)");
		// Flushes events queued after r returned, such as the closing of a progress dialog.
		ui(NOTHING);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Makes the image the picture, as picking a loaded image in the General pane does. */
	public static void show(final BufferedImage image) {
		// window() runs first so the window is built by its own ui call before this one.
		window();
		ui(new Runnable() {
			public void run() {
				container().setNewImage(image);
			}
		});
	}

	public static BufferedImage fill(int w, int h, int rgb) {
		// TYPE_INT_RGB has no alpha, so rgb reads back exactly the filled value.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				image.setRGB(x, y, rgb);
		return image;
	}

	public static int rgb(int x, int y) {
		// Masks off the alpha byte that getRGB adds, so comparisons use plain 0xRRGGBB.
		return image().getRGB(x, y) & 0xffffff;
	}

	public static File tempFile(String suffix) throws Exception {
		File f = File.createTempFile("imd", suffix);
		f.deleteOnExit();
		return f;
	}

	/** The item of a menu of the menu bar (0 File, 1 Effect, 2 View, 3 Help). */
	public static JMenuItem menuItem(int menu, String text) {
		JMenu m = window().getJMenuBar().getMenu(menu);
		for (int i = 0; i < m.getItemCount(); i++) {
			// Matches the exact item text. Null entries, which getItem returns for separators, are
			// skipped.
			if (m.getItem(i) != null && text.equals(m.getItem(i).getText()))
				return m.getItem(i);
		}
		throw new AssertionError("no menu item " + text);
	}

	public static void click(final AbstractButton b) {
		ui(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Chooses Effect > Apply and waits for the effect to end and its progress dialog to close. */
	public static void apply() {
		final JMenuItem item = menuItem(1, "Apply");
		uiModal(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	/** Clicks a menu item whose action opens a modal dialog; returns the dialog once shown. */
	public static Dialog clickForDialog(final AbstractButton b) {
		// invokeLater rather than ui, because the click opens a modal dialog and invokeAndWait
		// would block until that dialog closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		return waitDialog();
	}

	public static Dialog waitDialog() {
		// Tries 200 times, 25 ms apart, which is about five seconds. It returns the first showing
		// Dialog of any kind, so a dialog left open earlier would be returned instead.
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			for (int k = 0; k < windows.length; k++) {
				if (windows[k] instanceof Dialog && windows[k].isShowing())
					return (Dialog) windows[k];
			}
			sleep(25);
		}
		throw new AssertionError("no dialog");
	}

	public static void waitClosed(Window w) {
		for (int i = 0; i < 200 && w.isShowing(); i++)
			sleep(25);
		if (w.isShowing())
			throw new AssertionError("dialog still shown");
	}

	/** The first component of the class (and text, when given) in c, shown or not. */
	public static Component find(Container c, Class k, String text) {
		Vector all = new Vector();
		all.add(c);
		// Breadth-first walk: children are appended to the same vector while the index runs to its
		// growing end. A match needs the class and, when text is given, a button with exactly that
		// text.
		for (int i = 0; i < all.size(); i++) {
			Component x = (Component) all.get(i);
			if (k.isInstance(x) && (text == null || (x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))))
				return x;
			if (x instanceof Container) {
				Component[] children = ((Container) x).getComponents();
				for (int j = 0; j < children.length; j++)
					all.add(children[j]);
			}
		}
		return null;
	}

	/** A mouse event on the picture at view coordinates (x, y), as the mouse would give it. */
	public static void mouse(final int id, final int x, final int y) {
		ui(new Runnable() {
			public void run() {
				PictureContainerSwing c = container();
				// Only drags carry the button-1-down modifier. Press, release and click carry no
				// modifiers but name BUTTON1, with a click count of 1.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
						x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	public static void press(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
	}

	public static void drag(int x, int y) {
		mouse(MouseEvent.MOUSE_DRAGGED, x, y);
	}

	public static void release(int x, int y) {
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
	}

	/** Press, release and click at one place. */
	public static void clickAt(int x, int y) {
		press(x, y);
		release(x, y);
		mouse(MouseEvent.MOUSE_CLICKED, x, y);
	}

	/** Press at the first point, drag through to the last, release there. */
	public static void dragFromTo(int x1, int y1, int x2, int y2) {
		press(x1, y1);
		// Four drag steps at quarter distances using integer division, so x going from 2 to 18
		// passes 6, 10, 14 and 18.
		for (int i = 1; i <= 4; i++)
			drag(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		release(x2, y2);
	}
}
