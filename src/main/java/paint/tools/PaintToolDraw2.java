/*
 * Draws a round pencil stamp whose strength follows zone influence. updateToolShape builds
 * m_alphadepth square stamps of side 2*m_toolSize+1 in the main colour, all with the same radial
 * falloff from getPercentChange, with stamp k's alpha scaled by (k+1)/m_alphadepth. writePoint
 * picks a stamp from the zone influence at the point and draws it centred there on s_outImage.
 * paintTool stamps the new point, or in linked mode each Bresenham point from the last recorded
 * point, then records it.
 */
package paint.tools;

import effect.AbstractEffect;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import zone.AbstractZone;

public class PaintToolDraw2 extends AbstractPaintTools {

  Rectangle2D shape2 = new Rectangle2D.Float(0,0,0,0);
  
  static final String PATH_ICON="/icon/pen1.jpg";
  static Class imDisturbClass; 
  
  public PaintToolDraw2() {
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
		updateToolShape(m_isLinked);
  }
  
 public String getLabel() {
	return "Pencil";
}
  
  public void updateToolShape(boolean linked) {
		m_isLinked = linked;
    	// An odd side keeps a centre pixel: size 5 gives 11x11 with centre (5,5).
    	int w = m_toolSize*2+1, h=m_toolSize*2+1;
    	Point center = new Point(m_toolSize, m_toolSize); 
    	m_toolImage = new BufferedImage[m_alphadepth];
    	
    	int[] fill_rgb={0,0,0};fill_rgb[0]= m_toolMainColor.getRed();fill_rgb[1]= m_toolMainColor.getGreen();fill_rgb[2]= m_toolMainColor.getBlue();
    	
    	for(int k=0; k<m_toolImage.length; k++) {
			m_toolImage[k] = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);	
			for(int x=0; x<w; x++) {
				for(int y=0; y<h; y++) {					
		    		double depopass = AbstractEffect.getPercentChange((int)(center.distance(x,y)*1000), m_toolSize*1000, m_toolFilterType);
		    		double depopass_alpha = depopass*m_toolForce;
					// Only depths above 225 thin the alpha: 400 gives 20/15, about 1.33, and
					// smaller depths clamp to 1.
					double ratiosize = (Math.sqrt(m_alphadepth)/15); //plus c est gros, moins il y a alpha 				
					if(ratiosize < 1.0) {ratiosize = 1.0;}
					if(m_isLinked) {
						// Linked alpha is divided by size/8: size 16 halves it, and size 4 doubles
						// it before the clamp.
						depopass_alpha /= (m_toolSize/8.0);
					}					
					
					depopass_alpha = depopass_alpha/ratiosize;
					if(depopass_alpha > 1) {depopass_alpha = 1;}	
					if(depopass_alpha < 0) {depopass_alpha = 0;}	
			    	
				    double factor_alpha = (((double)(k+1))/m_alphadepth);
					double depopass_final = depopass_alpha*factor_alpha;
					m_toolImage[k].setRGB(x,y,getRGBCompactAlpha(fill_rgb, depopass_final));
				}
			}
		}
	}

  int m_picW, m_picH;
  int m_effLengthX, m_effLengthY;

	public void writePoint(int x,int y, int[] rgbBlack){
		if(getLastPoint()!=null) {
			if(x==getLastPoint().x && y==getLastPoint().y) {return;}
		}
		
		int x1 = x-m_effLengthX;
		int y1 = y-m_effLengthY;
		double modvalue;
		int max_depth = m_alphadepth;

		modvalue = AbstractZone.getAllZoneInfluence( x,  y,s_zonetype, s_zoneCoverType);
		// Influence maps to a 1-based stamp number and then to an index: depth 10 and influence
		// 0.44 give 4.9, then 4, then index 3 with alpha factor 0.4. Influence 0 uses index 0, at
		// factor 0.1.
		int depo = (int)(max_depth*modvalue+0.5);
		if(depo>255) depo=255;
		if(depo<1) depo=0;
		else depo--; 			 
		  
		{				
				s_outImage.getGraphics().setClip(shape2);
			    s_outImage.getGraphics().drawImage(m_toolImage[depo], x1, y1, null);
		}
	}
  
	int[] rgb = new int[3];
	Point oldPoint;
	public void paintTool(Point p){
		{ 
			m_picW = m_pictureHelper.m_picW;
			m_picH = m_pictureHelper.m_picH;
			
			// The offsets equal the stamp centre, so writePoint lands the centre pixel on the
			// target point; they must be set before any writePoint call.
			m_effLengthX = m_toolSize;
			m_effLengthY = m_toolSize;
			
		} 
		
		{ rgb[0]= m_toolMainColor.getRed();rgb[1]= m_toolMainColor.getGreen();rgb[2]= m_toolMainColor.getBlue(); }
		
		oldPoint = getLastPoint();
		if(oldPoint!=null) {
			if(m_isLinked) {
				// draw lines between points of path
				drawLine(oldPoint.x, oldPoint.y, p.x, p.y, -1, rgb);
			} else {
	    		writePoint(p.x,p.y,rgb);
			}
		} else {
    		writePoint(p.x,p.y,rgb);
		}
		// Recording after drawing keeps getLastPoint on the previous point during the line, so the
		// line's first point, which equals it, is skipped.
		addNewPoint(p);
    }

  /**
   * Draw a line using Bresenham algorithm.
   * @param x0  the x coordinate of one end
   * @param y0  the y coordinate of one end
   * @param x1  the x coordinate of the other end
   * @param y1  the y coordinate of the other end
   * @param width not used
   * @param rgba color (3 elmts)
   */
  public void drawLine(int x0, int y0, int x1, int y1, int width, int[] rgba) {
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
		// From (0,0) to (4,2): incr is 4, decr is 8 and e starts at 0. The loop writes (0,0),
		// (1,1), (2,1) and (3,2), and (4,2) is written after it.
		for (; x != x1; x += stepX) {
			writePoint(x, y, rgba);
			if (e >= 0) {
				y += stepY;
				e -= decr;
			}
			e += incr;
		}
		// The loop stops on the end coordinate, so the endpoint is written here.
		writePoint(x, y, rgba);
		return;
	}
	int incr = dx << 1;
	int e = incr - dy;
	int decr = dy << 1;
	for (; y != y1; y += stepY) {
		writePoint(x, y, rgba);
		if (e >= 0) {
			x += stepX;
			e -= decr;
		}
		e += incr;
	}
	writePoint(x, y, rgba);
  }

    protected void writeComputedRGBA(int[] rgb, Point point,Point point2) {
	}
}
