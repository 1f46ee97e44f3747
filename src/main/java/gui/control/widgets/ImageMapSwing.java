/*
 * Plain component that shows a 150 by 150 thumbnail of an image inside a one-pixel frame, with no
 * selection or file storage. When mouse input is enabled, pressing or dragging turns the point
 * into a fraction of the component size, scales it by the original image size saved in setImage
 * and recenters the picture container there.
 */
package gui.control.widgets;

import gui.GeneralHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class ImageMapSwing extends JComponent implements MouseMotionListener {
	
	Color    color = Color.black;
	Image    m_image;
	GeneralHelper m_generalHelper;
	int m_X = 150;
	int m_Y = 150;
	/**
	 * Original image size, kept so clicks map to full-image coordinates rather than thumbnail
	 * ones.
	 */
	int m_imX;
	int m_imY;
	public ImageMapSwing(Image image, GeneralHelper generalHelper, boolean mouseEnable) {
    	if(image != null)
    		setImage(image);
    	m_generalHelper = generalHelper;
    	if(mouseEnable) {
    		addMouseMotionListener(this);
            addMouseListener(new MouseAdapter() {
            
            	  public void mousePressed(MouseEvent e) {
       	    		if(m_image != null) {
    	    		int x = e.getX();
    		    	int y = e.getY();
    		    	int imX = m_image.getWidth(null);
    				int imY = m_image.getHeight(null);
         			
         			// For example, a click at x 75 on a 150 px wide component over an 800 px wide
         			// image gives 0.5*800+0.5, so 400.
         			int setX = (int)(m_imX*((double)e.getX()/getWidth())+0.5);
         			int setY = (int)(m_imY*((double)e.getY()/getHeight())+0.5);
         			
         			m_generalHelper.getPictureHelper().m_pictureContainer.setCenter(new Point(setX, setY));	
   	    		}
   	    	}
            	  public void mouseReleased(MouseEvent e) {
            		  
            	  }
            
              public void mouseClicked(MouseEvent e) {
              }});
    	}
    }
     public void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (m_image != null)
                   g.drawImage(m_image, 1, 1, getWidth()-2, getHeight()-2, null);
            // Black top and left edges with white right and bottom edges frame the image, which is
            // drawn one pixel inside.
            g.setColor(Color.black);
            g.drawLine(0, 0, 0, getHeight());
            g.drawLine(0, 0, getWidth(), 0);
            g.setColor(Color.white);
            g.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1);
            g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
    }
     
    public void  setImage(Image image) {
    	m_imX = image.getWidth(null);
    	m_imY = image.getHeight(null);
    	
		// Any source size is scaled to exactly 150 by 150, so the aspect ratio is not kept.
		m_image = new BufferedImage(m_X, m_Y, BufferedImage.TYPE_INT_RGB);
		
		m_image.getGraphics().drawImage(image, 0, 0, m_X, m_Y, 0, 0, image.getWidth(null), image.getHeight(null), null);
    }
    
    // MouseMotionListener
    public void mouseMoved(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
     

     
    public void mouseDragged(MouseEvent e                                                  ) {
    	if(m_image != null) {
    		int x = e.getX();
	    	int y = e.getY();
	    	int imX = m_image.getWidth(null);
			int imY = m_image.getHeight(null);
 			
 			// Same mapping as mousePressed, using the component's size at the time of the event.
 			int setX = (int)(m_imX*((double)e.getX()/getWidth())+0.5);
 			int setY = (int)(m_imY*((double)e.getY()/getHeight())+0.5);
 			
 			m_generalHelper.getPictureHelper().m_pictureContainer.setCenter(new Point(setX, setY));	
		}
    }
     
    
	public void updateImage() {
		
	}

}
