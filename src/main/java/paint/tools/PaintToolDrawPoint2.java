/*
 * Stamps single points whose strength follows zone influence. updateToolShape builds m_alphadepth
 * round stamps in the main colour, with stamp k scaled by k/m_alphadepth. paintTool draws only the
 * new point, centred, then records it, and never joins points with lines.
 */
package paint.tools;

import effect.AbstractEffect;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import zone.AbstractZone;

public class PaintToolDrawPoint2 extends AbstractPaintTools {
     
  
  int[] rgbBlack3={0,0,0};
  
  static final String PATH_ICON="/icon/pen1.jpg";
  static Class imDisturbClass; 
 
  
  public PaintToolDrawPoint2() {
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
	return "Points";
}
  
  public void updateToolShape(boolean linked) {
		// The linked flag is stored but does not alter the stamps here.
		m_isLinked = linked;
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
					
					if(depopass_alpha > 1) {depopass_alpha = 1;}	
					if(depopass_alpha < 0) {depopass_alpha = 0;}	
			    	
				    // With depth 4 the factors are 0, 0.25, 0.5 and 0.75, so stamp 0 has zero
				    // alpha and none reaches full strength.
				    double factor_alpha = (((double)(k))/m_alphadepth);
					double depopass_final = depopass_alpha*factor_alpha;
					m_toolImage[k].setRGB(x,y,getRGBCompactAlpha(fill_rgb, depopass_final));
				}
			}
		}
	}


  int m_picW, m_picH;
  int m_effLengthX, m_effLengthY;

	public void writePoint(Point p, int[] color){
		// A repeat of the last recorded point is skipped; with no recorded point,
		// Point.equals(null) is false and drawing proceeds.
		if(p.equals(getLastPoint())) {return;}
		
		int x = p.x-m_effLengthX;
		int y = p.y-m_effLengthY;

		double modvalue = AbstractZone.getAllZoneInfluence( p,s_zonetype, s_zoneCoverType);
		// Depth 4 and influence 0.3 give (int)1.7 = 1, then index 0, the zero-alpha stamp;
		// influence 0 also lands on index 0.
		int depo = (int) (m_alphadepth*modvalue+0.5);
		
		if(depo<1) depo=0;else {depo--;}
		{				
		    s_outImage.getGraphics().drawImage(m_toolImage[depo], x, y, null);
		}
	}
  
	public void paintTool(Point p){

		{ 
			m_picW = m_pictureHelper.m_picW;
			m_picH = m_pictureHelper.m_picH;
			
			// The offsets equal the stamp centre, so the centre pixel lands on p.
			m_effLengthX = m_toolSize;
			m_effLengthY = m_toolSize;
			
		} 
		
		int[] rgb = {m_toolMainColor.getRed(), m_toolMainColor.getGreen(), m_toolMainColor.getBlue()};
		
		getLastPoint();

		writePoint(p,rgb);

		addNewPoint(p);
    }

    protected void writeComputedRGBA(int[] rgb, Point point,Point point2) {
	}
}
