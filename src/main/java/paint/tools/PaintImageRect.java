/*
 * Pastes a copy of a source image (m_toolImageOrig) as a brush. updateToolShape builds one ARGB
 * stamp from it. Each pixel's alpha is the product of AbstractEffect.getPercentChange on its x and
 * y distances to the centre, times m_toolForce. paintTool sets half-size offsets, then stamps at
 * the new point or, in linked mode, along a Bresenham line from the last recorded point, and then
 * records the point. writePoint draws the stamp onto the shared s_outImage, centred on the point,
 * and skips the point recorded last.
 */
package paint.tools;

import effect.AbstractEffect;

import gui.control.AbstractControlPanes;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class PaintImageRect extends AbstractPaintTools {
	 
    int m_effLengthX;
    int m_effLengthY;
	static final String PATH_ICON="/icon/pen1.jpg";
	static Class imDisturbClass; 
	
	public String getLabel() {
		return "Image paste";
	}
	
	public PaintImageRect() {
		// The class reference is static and looked up once, only to locate the icon resource; a
		// missing resource leaves m_imageIcon untouched.
		if (imDisturbClass == null) {
			try {
				imDisturbClass = Class.forName("main.ImDisturb");
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		URL url = imDisturbClass.getResource(PATH_ICON);
		if (url != null) {
			m_imageIcon = new ImageIcon(url);
		}		
		// The stamp reflects the settings at call time, so changes to force, filter type or the
		// source image show only after updateToolShape is called again.
		updateToolShape(m_isLinked);
	}
	
	/**
	 * simuler un tampon effacé en partie en fonction de la force
	 */
	public void updateToolShape(boolean linked) {
		m_isLinked = linked;
		int w = m_toolImageOrig.getWidth();
		int h = m_toolImageOrig.getHeight();
    	Point center = new Point((int)(0.5+w/2.0), (int)(0.5+h/2.0));
    	m_toolImage = new BufferedImage[1];
    	for(int k=0; k<m_toolImage.length; k++) {
    		// needs a transparent background
			m_toolImage[k] = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);	
			for(int x=0; x<w; x++) {
				for(int y=0; y<h; y++) {					
		    		int deltaX = Math.abs(center.x-x) ; 
		    		int deltaY = Math.abs(center.y-y);
		    		// Distances are scaled by 1000 to match the 1010*maxDist limit below: for w=40
		    		// the centre is 20, the edge pixel gives 20000 and the limit is 20200, so even
		    		// the farthest pixel stays inside the limit.
		    		deltaX*=1000; deltaY*=1000;
		    		int maxDist1 = 1, maxDist2 = 1;
		    		if(AbstractControlPanes.s_effPainting!=null) {
			    		maxDist1 = (int)(0.5+w/2.0);
			    		maxDist2 = (int)(0.5+h/2.0);
		    		}
		    		double depopass1 = AbstractEffect.getPercentChange(deltaX, (1010)*maxDist1, m_toolFilterType);
		    		double depopass2 = AbstractEffect.getPercentChange(deltaY, (1010)*maxDist2, m_toolFilterType);
		    		double depopass = depopass1*depopass2;

					// Half the diagonal, rounded: a 100x100 source gives 71, so linked mode
					// divides alpha by 3.55.
					int dist = (int)(0.5+Math.sqrt( h*h + w*w )/2.0);
					double depopass_alpha = depopass*m_toolForce;
					
					// when linked, the alpha is reduced according to the half diagonal
					if(m_isLinked) {
						depopass_alpha /= (dist/20.0);  
					}
		    		
					if(depopass_alpha > 1) {depopass_alpha = 1;}	
					if(depopass_alpha < 0) {depopass_alpha = 0;}	
			    	    		
				    double factor_alpha = 1;
					double depopass_final = depopass_alpha*factor_alpha;
					// The source pixel's colour is kept and only its alpha is replaced by the
					// computed value.
					int rgb[] = getRGB( m_toolImageOrig.getRGB(x, y) );       
					m_toolImage[k].setRGB(x,y, getRGBCompactAlpha( rgb, depopass_final));
				}
			}
		}
	}

	public void writePoint(Point p,int rgba[]){	
		// Point.equals(null) is false, so the first point of a stroke is drawn.
		if(p.equals(getLastPoint())) {return;}
		int x = p.x - m_effLengthX;
		int y = p.y - m_effLengthY;
		s_outImage.getGraphics().drawImage(m_toolImage[0], x, y, null);
	}

	int m_picW, m_picH;
	public void paintTool(Point p){
		{ 
			m_picW = m_pictureHelper.m_picW;
			m_picH = m_pictureHelper.m_picH;
			
			m_effLengthX = (int)(0.5+m_toolImageOrig.getWidth()/2.0);
			m_effLengthY = (int)(0.5+m_toolImageOrig.getHeight()/2.0);
		} 
			
		int[] fill_rgb = new int[3];
		
		fill_rgb[0] = m_toolMainColor.getRed();
		fill_rgb[1] = m_toolMainColor.getGreen();
		fill_rgb[2] = m_toolMainColor.getBlue();
		
		Point old_p = getLastPoint();
		if(old_p!=null) {
			if(m_isLinked) {
				// draw lines between points of path
				drawLine(old_p, p, -1, fill_rgb);
			} else {
	    		writePoint(p,fill_rgb);
			}
		} else {
    		writePoint(p,fill_rgb);
		}
		addNewPoint(p);
    }

  /**
   * Draw a line using Bresenham algorithm.
   * @param from  one end
   * @param to  the other end
   * @param width not used
   * @param rgba color (3 elmts)
   */
  public void drawLine(Point from, Point to, int width, int[] rgba) {
	int x0 = from.x;
	int y0 = from.y;
	int x1 = to.x;
	int y1 = to.y;
	int dx, stepX;
	if (x1 >= x0) {
		dx = x1 - x0;
		stepX = 1;
	} else {
		dx = x0 - x1;
		stepX = -1;
	}
	int dy, stepY;
	if (y1 >= y0) {
		dy = y1 - y0;
		stepY = 1;
	} else {
		dy = y0 - y1;
		stepY = -1;
	}
	int x = x0;
	int y = y0;
	if (dx >= dy) {
		int incr = dy << 1;
		int e = incr - dx;
		int decr = dx << 1;
		for (; x != x1; x += stepX) {
			writePoint(new Point(x, y), rgba);
			if (e >= 0) {
				y += stepY;
				e -= decr;
			}
			e += incr;
		}
		writePoint(new Point(x, y), rgba);
		return;
	}
	int incr = dx << 1;
	int e = incr - dy;
	int decr = dy << 1;
	for (; y != y1; y += stepY) {
		writePoint(new Point(x, y), rgba);
		if (e >= 0) {
			x += stepX;
			e -= decr;
		}
		e += incr;
	}
	writePoint(new Point(x, y), rgba);
  }

    protected void writeComputedRGBA(int[] rgb, Point point,Point point2) {
	}
}
