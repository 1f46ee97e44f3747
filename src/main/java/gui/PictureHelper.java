/*
 * Sits between GeneralHelper and the picture container: it forwards mouse events to the current
 * access mode and passes pixel reads, writes and processing start and stop to the container. It
 * also holds the zoom percentage and converts points between on-screen and image coordinates with
 * it. The constructor registers the instance with the GeneralHelper, so the helper can reach it as
 * soon as it is built.
 */
package gui;

import gui.control.AbstractControlPanes;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * <p>Title: PictureHelper</p> <p>Description: class which acts as an access point to the draw panel and/or paint plane</p>
 */
public class PictureHelper 
{
	public int m_picW;
	public int m_picH;
	/**
	 * A zoom of 100 percent gives a factor of 1.0, so screen and image coordinates coincide.
	 */
	final int DEF_ZOOM = 100;	
	long m_zoomPercent = DEF_ZOOM;
	GeneralHelper m_generalHelper;
	public AbstractPicContainer m_pictureContainer;
	double zoomFactor;
	
	/**
	 * Starts true; reading and setting it are left to callers of the accessors below.
	 */
	protected boolean m_paintUndoActivated = true;

	public PictureHelper(AbstractPicContainer frame, GeneralHelper generalHelper) 
	{
		m_pictureContainer = frame;
		m_generalHelper = generalHelper;
		// Registers itself with the helper, which other code reaches through getPictureHelper.
		m_generalHelper.setPictureHelper(this);
	}

	public void mousePressed(Point mouseCoord) 
	{
		m_generalHelper.getAccessMode().mousePressed(mouseCoord);
	}

	public void mouseClicked(Point mouseCoord) 
	{
		// Clicks are forwarded only when the point, scaled back to image pixels, lies within the
		// picture's width and height; the access mode still gets the on-screen point. At 200%
		// zoom, a click at (301, 99) maps to (151, 50).
		Point wMouseCoord = getRealImageCoord(mouseCoord);
		if ((wMouseCoord.x < m_picW) && (wMouseCoord.y < m_picH)) 
		{
			m_generalHelper.getAccessMode().mouseClicked(mouseCoord);
		}
	}

	public void mouseReleased(Point mouseCoord) 
	{
		m_generalHelper.getAccessMode().mouseReleased(mouseCoord);
	}
	
	public void undo()
	{
		// The container's undo result sets whether undo remains enabled in the control panes.
		AbstractControlPanes.undoEnabled(m_pictureContainer.undo());
	}

	public int[] startProcessing() 
	{
		return m_pictureContainer.startProcessing();
	}
	
	
	public Color getSelectedColor(Point mouseCoord)
	{
		// Undo is disabled before a color is picked from the image.
		m_generalHelper.getControlHelper().m_controlPane.undoEnabled(false);
		return m_pictureContainer.getSelectedColor(mouseCoord);
	}

	public int[] getRGB(int x, int y) 
	{
		return m_pictureContainer.getRGB(x, y);
	}

	public void writeRGB_Output(int x, int y, int rgb[]) 
	{
		m_pictureContainer.writeRGB_Output(x, y, rgb);
	}

	public void writeRGB_Displayed(int x, int y, int rgb[])
	{
		m_pictureContainer.writeRGB_Displayed(x, y, rgb);
	}

	public void stopProcessing() 
	{
		m_pictureContainer.stopProcessing();
	}

	public void repaintContent() 
	{
		m_pictureContainer.repaintFrame();
	}

	public void setZoom(long zoomTemp) 
	{
		m_zoomPercent = zoomTemp;
		// Stores the percentage before resizing, so a later updateSize() with no argument reuses
		// it.
		updateSize(zoomTemp);
	}

	public void updateSize() 
	{
		updateSize(m_zoomPercent);
	}

	public void updateSize(long percent) 
	{
		m_pictureContainer.updateSize(percent);
		// After the container resizes, the helper is asked to refresh the surrounding layout.
		m_generalHelper.refreshSize();
	}

	public Point getZoomedPoint(Point mouseCoord) 
	{
		if (mouseCoord == null)
			return null;
		double zoomFactor = getZoomFac();
		// Maps image to screen coordinates, rounding to the nearest pixel for non-negative values:
		// at 150%, (3, 5) becomes (5, 8).
		Point zoomedPoint = new Point((int)(mouseCoord.x * zoomFactor + 0.5), (int)(mouseCoord.y * zoomFactor + 0.5));
		return zoomedPoint;
	}

	public Point getRealImageCoord(Point mouseCoord) 
	{
		if (mouseCoord == null)
			return null;
		double zoomFactor = getZoomFac();
		// Inverse of getZoomedPoint: at 50%, the on-screen point (7, 8) becomes image point (14,
		// 16).
		Point realPoint = new Point((int)(mouseCoord.x / zoomFactor + 0.5), (int)(mouseCoord.y / zoomFactor + 0.5));
		return realPoint;
	}
	
	
	public void getRealImageCoord(Point mouseCoord, Point realPoint) 
	{
		// Fills the caller's Point instead of allocating a new one, and leaves the factor in the
		// zoomFactor field.
		zoomFactor = getZoomFac();
		realPoint.setLocation((int)(mouseCoord.x / zoomFactor + 0.5), (int)(mouseCoord.y / zoomFactor + 0.5));
	}
	

	public double getZoomFac() 
	{
		// Converts the stored percentage to a factor, for example 250 becomes 2.5.
		return ((double)m_zoomPercent / 100);
	}

	public void loadImage(String file) 
	{
		File f = m_pictureContainer.loadImage(file);
		// The loaded image is registered together with its File in the shared image map used by
		// the effect panes.
		AbstractControlPanes.s_effAccessImages.addImageMap((BufferedImage)m_pictureContainer.getImage(), f);
	}

	
	public void dragDrop(String file) 
	{
		String list[] = GeneralHelper.EXTENSION_ALL;
		for (int u = 0; u < list.length; u++) 
		{
			// Case-insensitive suffix check against the supported extensions; the first match
			// loads the file and returns.
			if (file.toLowerCase().endsWith(list[u])) 
			{
				loadImage(file);
				return;
			}
		}
		// Reached only when no supported extension matched.
		m_generalHelper.displayWarning("Image type not supported.");
	}

	public void mouseMoved(Point mouseCoord) 
	{
		m_generalHelper.getAccessMode().mouseMoved(mouseCoord);
	}

	/**
	 * [x, y] of point. Coordonates of the image, not the pane
	 * @param mouseCoord Point
	 */
	public void mouseDragged(Point mouseCoord) 
	{
		m_generalHelper.getAccessMode().mouseDragged(mouseCoord);
	}

	public void stopProcessing(Object key) 
	{
		m_pictureContainer.stopProcessing(key);
	}

	public void setPaintUndoActivate(boolean b)
	{
		m_paintUndoActivated = b;
	}
	
	public boolean getPaintUndoActivate()
	{
		return m_paintUndoActivated;
	}
}
