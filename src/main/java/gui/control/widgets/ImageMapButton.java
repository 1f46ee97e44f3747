/*
 * Toggle button that shows a 150 by 150 thumbnail of an image, keeps the full image in a temporary
 * JPEG file and lets the user pick which image is current. All instances share one ButtonGroup and
 * a static selected map; each new button becomes selected, and clicking another one loads its temp
 * file into the picture container. With mouse input enabled, pressing or dragging on the thumbnail
 * maps the point to full-image coordinates and recenters the picture container there.
 */
package gui.control.widgets;

import gui.GeneralHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class ImageMapButton extends JToggleButton implements
		MouseMotionListener, ActionListener {

	/**
	 * Shared by every instance, so only one map button is selected at a time.
	 */
	static ButtonGroup     s_buttonGroup  = new ButtonGroup();
	static ImageMapButton  s_selectedMap;
	Color                  color          = Color.black;
	Image                  m_image;
	/**
	 * Static and overwritten by each constructor, so all buttons use the helper passed most
	 * recently.
	 */
	static GeneralHelper   s_generalHelper;
	/**
	 * Thumbnail size in pixels; setImage scales any image to exactly this, so a 600 by 300 image
	 * becomes 150 by 150.
	 */
	int                    m_X                = 150;
	int                    m_Y                = 150;
	int                    m_compX;
	int                    m_compY;
	int                    m_imageWidth;
	int                    m_imageHeight;
	int                    m_undoLengthMax    = 10;
	File                  m_fileTmpImage;
	File m_fileOrigImage;

	/**
	 * The button joins the group and becomes the selected map before its image is stored; a null
	 * image leaves no thumbnail and no temp file, so readImage returns null.
	 */
	public ImageMapButton(File fileOrigin, BufferedImage image,
			GeneralHelper helper, boolean mouseEnable) {
		m_fileOrigImage = fileOrigin;
		s_buttonGroup.add(this);
		setSelected(true);
		s_selectedMap = this;
		if (image != null)
			setImage(image);
		s_generalHelper = helper;
		addActionListener(this);
		if(mouseEnable) {
    		addMouseMotionListener(this);
            addMouseListener(new MouseAdapter() {
            
            	  public void mousePressed(MouseEvent e) {
       	    		if(m_image != null) {
    	    		int x = e.getX();
    		    	int y = e.getY();
    		    	int imX = m_imageWidth;
    				int imY = m_imageHeight;
         			
         			// Maps a click on the component to the full image, rounding to nearest:
         			// a click at 100 on a 200 px wide button over a 600 px image gives 100*600/200+0.5, so 300.
         			int setX = (int)((double)(e.getX()*imX)/m_compX+0.5);
         			int setY = (int)((double)(e.getY()*imY)/m_compY+0.5);
         			
         			s_generalHelper.getPictureHelper().m_pictureContainer.setCenter(new Point(setX, setY));	
   	    		}
   	    	}
            	  public void mouseReleased(MouseEvent e) {
            		  
            	  }
            
              public void mouseClicked(MouseEvent e) {
              }});
	}
	}
	
	 public static ImageMapButton  getSelectedMap() {
		 return s_selectedMap;
	 }
	 
	 public static File  getSelectedTmpFile() {
		 if(s_selectedMap == null)
			 return null;
		 return s_selectedMap.getTmpFile();
	 }
	 
	 public static File  getSelectedOrigFile() {
		 if(s_selectedMap == null)
			 return null;
		 return s_selectedMap.getOrigFile();
	 }
	 
	 private File  getTmpFile() {
		 return m_fileTmpImage;
	 }
	 
	 private File getOrigFile() {
		 return m_fileOrigImage;
	 }
	
	 public void freeMap() {
		 m_fileTmpImage.delete();
	}
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Records the current size so the mouse mapping follows the size of the last paint.
		m_compX = getWidth();
		m_compY = getHeight();
		// The thumbnail is inset 7 px on each side, so a 164 px wide button draws it 150 px wide.
		int border = 7;
		if (m_image != null)
			g.drawImage(m_image, border, border, getWidth() - 2*border, getHeight() - 2*border, null);
	}

	public void setImage(BufferedImage image) {
		m_imageWidth = image.getWidth(null);
		m_imageHeight = image.getHeight(null);
		// The thumbnail is a scaled RGB copy, while the full-size image goes to the temp file.
		m_image = new BufferedImage(m_X, m_Y, BufferedImage.TYPE_INT_RGB);
		m_image.getGraphics().drawImage(image, 0, 0, m_X, m_Y, 0, 0,
				image.getWidth(null), image.getHeight(null), null);
		writeTmpImage(image);
	}
	
	public BufferedImage  readImage() {
		if(m_fileTmpImage == null)
			return null;

		try {
			// ImageIO.read gives null if no reader recognises the file; any exception is printed
			// and also yields null.
			return ImageIO.read(m_fileTmpImage);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		
		
	}
	public boolean writeTmpImage(BufferedImage image) {
		try {
			if(m_fileTmpImage == null) {
				// The temp file is created once and overwritten by later writes, so each button
				// keeps a single file, deleted on exit or by freeMap.
				m_fileTmpImage = File.createTempFile("ImDisturb_loaded", null);
				m_fileTmpImage.deleteOnExit();
			}
			// ImageIO.write returns false when no JPEG writer accepts the image; that is turned
			// into an exception so the catch below handles it.
			if (!ImageIO.write(image, "jpeg", m_fileTmpImage))
				throw new IOException("no jpeg writer for image");
			GeneralHelper.log("image created at "+m_fileTmpImage.getAbsolutePath());
			return true;
		}  
		catch (Exception e) {
			GeneralHelper.log("" + e.getMessage());
			// Clearing the file makes readImage return null and makes the next write create a new
			// temp file.
			m_fileTmpImage = null;
			return false;
		}
		
	}

	// MouseMotionListener
	public void mouseMoved(MouseEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public void mouseDragged(MouseEvent e) {
		if(m_image != null) {
			int x = e.getX();
	    	int y = e.getY();
	    	int imX = m_imageWidth;
			int imY = m_imageHeight;
 			
 			int setX = (int)((double)(e.getX()*imX)/m_compX+0.5);
 			int setY = (int)((double)(e.getY()*imY)/m_compY+0.5);
 			
 			s_generalHelper.getPictureHelper().m_pictureContainer.setCenter(new Point(setX, setY));	
	}
	}

	public void updateImage() {

	}
	
	public static void  updateSelected(BufferedImage image) {
		// Ignores a null image or an empty selection; otherwise rewrites the selected map's
		// thumbnail and temp file.
		if(image == null || s_selectedMap == null)
			return;
	   s_selectedMap.setImage(image);
	}
	
	public void  actionPerformed(ActionEvent evt) {
		GeneralHelper.log("action performedd map");
		// Clicking the map that is already selected does nothing; otherwise the full image is read
		// back from the temp file, which may give null.
		if(this != s_selectedMap) {
			s_selectedMap = this;
			s_generalHelper.getPictureHelper().m_pictureContainer.setNewImage(readImage());
		}
	}
	
	public static void  selectNewMap(ImageMapButton map) {
		s_selectedMap = map;
		// A null map clears the selection without touching the picture container.
		if(s_selectedMap == null)
			return;
		s_generalHelper.getPictureHelper().m_pictureContainer.setNewImage(s_selectedMap.readImage());
		s_selectedMap.setSelected(true);
	}


}
