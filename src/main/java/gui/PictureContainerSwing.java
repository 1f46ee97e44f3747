/*
 * Holds the current picture in four BufferedImages and draws it scaled by m_zoom percent. Loading
 * replaces the picture through showImage, which also resets the back image and paint layer and
 * updates the controls on the Swing event thread. An effect runs between startProcessing and one
 * of the stopProcessing methods: it reads from the back image and writes into the shown copy.
 * Paint strokes collect in the paint layer until mergePaintImage folds them in, and undo brings
 * back the one saved image.
 */
package gui;

import gui.control.widgets.ImageMapButton;
import gui.gfx.GraphicSwing;
import gui.mode.AbstractMode;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import paint.tools.AbstractPaintTools;

import zone.AbstractZone;

/**
 * The picture view. It holds the picture, the picture a running effect reads (back image), the
 * transparent layer the paint tools draw on and one undo step; it paints them at the current zoom
 * with the current mouse mode on top, and hands the mouse to the PictureHelper.
 */
public class PictureContainerSwing extends JPanel implements AbstractPicContainer {

	GeneralHelper m_generalHelper;
	PictureHelper m_pictureHelper;

	/** Picture shown; the effects write into it. */
	BufferedImage m_image;
	/** Picture the running effect reads; the shown picture while no effect runs. */
	BufferedImage m_backImage;
	/** Layer of the paint tools, merged into the picture at the end of each stroke. */
	BufferedImage m_paintImage;
	/** Picture before the last change, or null. */
	BufferedImage m_undoImage;

	/**
	 * Zoom in percent; 100 draws one screen pixel per picture pixel.
	 */
	long m_zoom = 100;

	public PictureContainerSwing(String resourcePath, GeneralHelper generalHelper) {
		m_generalHelper = generalHelper;
		m_pictureHelper = new PictureHelper(this, generalHelper);
		// Null layout: the panel only paints, and its preferred size comes from updateSize.
		setLayout(null);
		setBackground(Color.gray);

		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				// Each handler ignores the mouse until a picture is shown, forwards the panel
				// point and repaints afterwards.
				if (m_image == null) return;
				m_pictureHelper.mousePressed(e.getPoint());
				repaint();
			}

			public void mouseClicked(MouseEvent e) {
				if (m_image == null) return;
				m_pictureHelper.mouseClicked(e.getPoint());
				repaint();
			}

			public void mouseReleased(MouseEvent e) {
				if (m_image == null) return;
				m_pictureHelper.mouseReleased(e.getPoint());
				repaint();
			}

			public void mouseMoved(MouseEvent e) {
				if (m_image == null) return;
				m_pictureHelper.mouseMoved(e.getPoint());
				repaint();
			}

			public void mouseDragged(MouseEvent e) {
				if (m_image == null) return;
				m_pictureHelper.mouseDragged(e.getPoint());
				repaint();
			}
		};
		// One adapter serves both listener kinds.
		addMouseListener(mouse);
		addMouseMotionListener(mouse);

		// a file dropped on the picture is opened
		new DropTarget(this, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				try {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					// Only the first dropped file is opened; any failure, such as another kind of
					// data, ends the drop as unsuccessful.
					List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					if (!files.isEmpty())
						m_pictureHelper.dragDrop(((File) files.get(0)).getPath());
					e.dropComplete(true);
				} catch (Exception ex) {
					e.dropComplete(false);
				}
			}
		});

		// The path is resolved against this class, and a missing resource only gives the warning.
		loadImage(PictureContainerSwing.class.getResource(resourcePath));
	}

	// ---- pictures ----

	public void loadImage(URL url) {
		try {
			// ImageIO.read gives null when no reader knows the format; a null URL, a null picture
			// and exceptions all end at the warning below.
			BufferedImage image = url == null ? null : ImageIO.read(url);
			if (image != null) {
				// The undo step is dropped before showing, so undo never brings back a picture
				// from another file.
				dropUndo();
				showImage(toRGB(image));
				return;
			}
		} catch (Exception e) {
			GeneralHelper.log(e.getMessage());
		}
		m_generalHelper.displayWarning(GeneralHelper.STR_PROB_LOADING_ICON);
	}

	/**
	 * Returns the file, or null (after a warning) when it holds no picture that can be read.
	 */
	public File loadImage(String fileName) {
		File file = new File(fileName);
		try {
			BufferedImage image = ImageIO.read(file);
			if (image != null) {
				dropUndo();
				showImage(toRGB(image));
				return file;
			}
		} catch (Exception e) {
			GeneralHelper.log(e.getMessage());
		}
		m_generalHelper.displayWarning("The image " + file.getName() + " could not be read.");
		return null;
	}

	public void setNewImage(Image loadedImage) {
		if (loadedImage == null) return;
		dropUndo();
		showImage(toRGB(loadedImage));
	}

	/** An opaque RGB copy, the form pictures are read into. */
	static BufferedImage toRGB(Image image) {
		// TYPE_INT_RGB has no alpha, so transparent pixels of the source become the white fill.
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = rgb.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

	static BufferedImage copy(BufferedImage image) {
		// This constructor cannot make a TYPE_CUSTOM image, so such pictures are copied as ARGB.
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), type);
		Graphics g = copy.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Makes the image the picture: new size, empty paint layer, and the controls told about it.
	 */
	void showImage(BufferedImage image) {
		m_image = image;
		// Shown and back image are the same object until startProcessing separates them.
		m_backImage = image;
		m_pictureHelper.m_picW = image.getWidth();
		m_pictureHelper.m_picH = image.getHeight();
		// A fresh transparent layer of the picture's size; any unmerged strokes are lost.
		m_paintImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		AbstractPaintTools.initImage();
		// Swing work goes to the event thread; when already on it, the work runs before showImage
		// returns.
		onEventThread(new Runnable() {
			public void run() {
				updateSize(m_zoom);
				m_generalHelper.refreshSize();
				AbstractControlPane controlPane = m_generalHelper.getControlHelper().m_controlPane;
				controlPane.applyEnabled(true);
				controlPane.updateImageInformation();
			}
		});
	}

	static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	public Object getImage() {
		return m_image;
	}

	public Object getBackImage() {
		return m_backImage;
	}

	public Object getPaintImage() {
		return m_paintImage;
	}

	// ---- effects ----

	/**
	 * The effect reads the picture as it is now (back image) and writes into a copy, which is
	 * shown; the picture as it is now becomes the undo step.
	 */
	public int[] startProcessing() {
		// Undo and back image keep the old object and the effect writes into a fresh copy, so the
		// old pixels stay untouched for reading and for undo.
		m_undoImage = m_image;
		m_backImage = m_image;
		m_image = copy(m_image);
		return new int[] { m_image.getWidth(), m_image.getHeight() };
	}

	public void stopProcessing() {
		// The finished picture becomes what the next effect reads.
		m_backImage = m_image;
		updateSelectedMap();
		AbstractPaintTools.initImage();
		repaint();
	}

	/** The effect made a new picture (geometry, convolution). */
	public void stopProcessing(Object processedImage) {
		showImage((BufferedImage) processedImage);
		updateSelectedMap();
	}

	/**
	 * The changed picture goes to the selected thumbnail of the General pane and its stored copy
	 * (a JPEG, hence opaque RGB), so picking the thumbnail again brings back the edited picture.
	 */
	void updateSelectedMap() {
		// An RGB copy, so later changes to m_image do not reach the thumbnail.
		ImageMapButton.updateSelected(toRGB(m_image));
	}

	public int[] getRGB(int x, int y) {
		// Reads the back image, so an effect sees unchanged source pixels while it writes;
		// 0xFF112233 gives {17, 34, 51}.
		int c = m_backImage.getRGB(x, y);
		return new int[] { (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff };
	}

	public void writeRGB_Output(int x, int y, int[] rgb) {
		// No repaint here; writeRGB_Displayed repaints after every pixel.
		writeRGB(m_image, x, y, rgb);
	}

	public void writeRGB_Displayed(int x, int y, int[] rgb) {
		writeRGB(m_image, x, y, rgb);
		repaint();
	}

	/**
	 * argb is {a, r, g, b}, or {r, g, b} keeping the pixel's alpha.
	 */
	public void writeRGB(BufferedImage image, int x, int y, int[] argb) {
		// {255, 10, 20, 30} stores 0xFF0A141E; components are shifted in without masking, so each
		// must lie in 0..255.
		int o = argb.length > 3 ? 1 : 0;
		int alpha = o == 1 ? argb[0] : image.getRGB(x, y) >>> 24;
		image.setRGB(x, y, (alpha << 24) | (argb[o] << 16) | (argb[o + 1] << 8) | argb[o + 2]);
	}

	public Color getSelectedColor(Point selPoint) {
		// Clamps into the picture: x = -5 reads column 0, and x = width + 3 reads the last column.
		int x = Math.max(0, Math.min(selPoint.x, m_image.getWidth() - 1));
		int y = Math.max(0, Math.min(selPoint.y, m_image.getHeight() - 1));
		// Alpha is masked off, so the colour is opaque.
		return new Color(m_image.getRGB(x, y) & 0xffffff);
	}

	// ---- undo ----

	/** Goes back one step; returns whether another step is left (never: one step is kept). */
	public boolean undo() {
		if (m_undoImage != null) {
			BufferedImage previous = m_undoImage;
			m_undoImage = null;
			// showImage also resets the back image and clears the paint layer.
			showImage(previous);
			updateSelectedMap();
		}
		return m_undoImage != null;
	}

	public void dropUndo() {
		m_undoImage = null;
		// Besides clearing the step, this switches off the undo control.
		m_generalHelper.getControlHelper().m_controlPane.undoEnabled(false);
	}

	// ---- painting ----

	/**
	 * Ends a stroke: the paint layer goes into the picture and is cleared. With paint undo active
	 * the stroke can be undone.
	 */
	public void mergePaintImage() {
		if (m_image == null) return;
		// With paint undo, the picture before the stroke is copied before merging; without it, any
		// older step is dropped, since restoring it would also erase this stroke.
		if (m_pictureHelper.getPaintUndoActivate())
			m_undoImage = copy(m_image);
		else
			dropUndo();
		Graphics2D g = m_image.createGraphics();
		// The default SrcOver composite leaves the picture as it is wherever the layer is
		// transparent.
		g.drawImage(m_paintImage, 0, 0, null);
		g.dispose();
		g = m_paintImage.createGraphics();
		// Clear sets every pixel to zero alpha; filling with a colour would leave the layer
		// opaque.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, m_paintImage.getWidth(), m_paintImage.getHeight());
		g.dispose();
		updateSelectedMap();
		if (m_undoImage != null)
			m_generalHelper.getControlHelper().m_controlPane.undoEnabled(true);
		repaint();
	}

	// ---- view ----

	public void updateSize(long zoom) {
		m_zoom = zoom;
		AbstractZone.setZoom(zoom);
		// Multiplies before dividing, in long: a picture 640 px wide at zoom 150 gets 960.
		if (m_image != null)
			setPreferredSize(new Dimension((int) (m_image.getWidth() * zoom / 100), (int) (m_image.getHeight() * zoom / 100)));
		revalidate();
		repaint();
	}

	public void repaintFrame() {
		repaint();
	}

	/** Pans so that the picture point grabbed at pickedFrom follows the mouse at mouse. */
	public void updateDrag(Point mouse, Point pickedFrom) {
		if (!(getParent() instanceof JViewport) || pickedFrom == null) return;
		Point pos = ((JViewport) getParent()).getViewPosition();
		// View at (100, 50), grabbed at (200, 200), mouse now at (180, 190): scrolls to (120, 60),
		// so the picture moves with the mouse.
		scrollTo(pos.x + pickedFrom.x - mouse.x, pos.y + pickedFrom.y - mouse.y);
	}

	/** Centres the view on a point of the picture. */
	public void setCenter(Point picturePoint) {
		if (!(getParent() instanceof JViewport)) return;
		Dimension extent = ((JViewport) getParent()).getExtentSize();
		Point p = m_pictureHelper.getZoomedPoint(picturePoint);
		// The zoomed point, less half the visible extent, becomes the top-left view position.
		scrollTo(p.x - extent.width / 2, p.y - extent.height / 2);
	}

	void scrollTo(int x, int y) {
		JViewport viewport = (JViewport) getParent();
		Dimension extent = viewport.getExtentSize();
		// Clamped so the view stays inside the panel; a panel smaller than the viewport pins the
		// position at 0.
		x = Math.max(0, Math.min(x, getWidth() - extent.width));
		y = Math.max(0, Math.min(y, getHeight() - extent.height));
		viewport.setViewPosition(new Point(x, y));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (m_image == null) return;
		int w = (int) (m_image.getWidth() * m_zoom / 100);
		int h = (int) (m_image.getHeight() * m_zoom / 100);
		// Picture and paint layer are scaled to the same zoomed size, with the layer on top.
		g.drawImage(m_image, 0, 0, w, h, null);
		g.drawImage(m_paintImage, 0, 0, w, h, null);
		// The mode draws on a copy of the context that is disposed afterwards, so its changes to
		// colour or transform do not reach later painting.
		Graphics modeGraphics = g.create();
		AbstractMode.paintCurrent(new GraphicSwing(modeGraphics));
		modeGraphics.dispose();
	}
}
