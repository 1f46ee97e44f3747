package effect;

import gui.PictureHelper;

import java.awt.Color;
import java.awt.Point;

/** EffectDisturbing is an effect which modifies the color of the pixels
 * by an amount which is given by a percentage of the vector differently depending
 * where the pixel is and where the region clicked is.
 */
public class EffectDisturbing extends AbstractEffect {
  Color m_colorClicked, m_colorModified;
  int m_maxEffectLength = 0;
  int m_effectFilerType = 0;
  int m_zoneFilterType = 0;
  int m_zoneCoveringFct = 0;

  
  /** Constructor, which gets the parameters of the effect
   * @param clickedColor the color to which is disturbed
   * @param selectColor the color selected at which we disturb
   * @param maxEffectLength the size of the effect
   * @param effectFilerType the type of filter applied to the distance
   * @param zoneFilterType the filter type of the zones
   * @param zoneCoveringFct the covering function of the zones
   */
  public EffectDisturbing(Color clickedColor, Color selectColor, int maxEffectLength, int effectFilerType, int zoneFilterType, int zoneCoveringFct){  
    m_colorClicked = clickedColor;
    m_colorModified = selectColor;
    m_maxEffectLength = maxEffectLength;
    m_effectFilerType = effectFilerType;
    m_zoneFilterType = zoneFilterType;
    m_zoneCoveringFct = zoneCoveringFct;
  }

  public void run() {
  	try {
      disturb(m_listener);
    } catch (OutOfMemoryError e) {
      m_listener.displayWarning(STR_MEMORY_LACK);
    }
    m_listener.closeDialog();
  }
  
  /**
   * Calculate the influence of the clicked Pixel to the neighbors and modifies their color.
   * @param listener the listener
   */
 public void disturb(EffectListener listener) {
    int[] rgb = new int[3]; 
    int[] res_rgb_diff;
         
    int[] imgDim = m_picHelper.startProcessing();
    int X = imgDim[0];
    int Y = imgDim[1];
    
    for(int y=0;y<Y;y++) {
      //PROGRESSION
      if(m_listener != null){
        // Progress is the row count in percent, from 0 to just below 100.
        m_listener.showProgression(y*100/Y);
      }
      for(int x=0;x<X;x++){
        rgb = m_picHelper.getRGB(x,y);
           
        //calculate the percentage of zone which has been tempered at this place
        double zoneIncidencePercent = getZoneEffectValue(new Point(x,y), m_zoneFilterType, m_zoneCoveringFct);
        
        //skip the pixel when the zones have no influence on it
        if (zoneIncidencePercent > 0.0001) {
          res_rgb_diff = getNewRGB(rgb, zoneIncidencePercent);
          m_picHelper.writeRGB_Output(x,y,res_rgb_diff);
        }
      }
    }
    
    m_picHelper.stopProcessing();
    } 
    
    /**
     * Full incidence: the zone weighting is ignored, as for getFilteredRGB.
     */
    protected int[] getNewRGB(int[] rgb){
      return getNewRGB(rgb, 1.0);
    }
    
    protected int[] getNewRGB(int[] rgb, double incidence){
      int[] res_rgb_absolute = new int[3];
      double percentChange = getPercentChange(getDistance(new Color(rgb[0], rgb[1], rgb[2]), m_colorClicked), m_maxEffectLength, m_effectFilerType) * incidence;
      if(percentChange > 0.0001){
        // Unlike the local effect, every affected pixel moves by the same clicked-to-selected
        // vector, scaled by strength, not toward the selected colour.
        int[] res_rgb_diff = getVectorChange(m_colorClicked, m_colorModified, percentChange);
      
        for(int i=0;i<3;i++){
          res_rgb_absolute[i] = rgb[i] + res_rgb_diff[i];
          if(res_rgb_absolute[i] > 255) {
            res_rgb_absolute[i] = 255;
          }
          if(res_rgb_absolute[i] < 0) {
            res_rgb_absolute[i] = 0;
          }
        }      
        
        return res_rgb_absolute;
      }
      else{
        // Returns the input array itself, not a copy, when the change is negligible.
        return rgb;
      }
    }
    
    public int[] getFilteredRGB(Point p,PictureHelper picHelper){
      int[] rgb;
      
      rgb = picHelper.getRGB(p.x,p.y);
      rgb = getNewRGB(rgb);
      
      return rgb;
    }
  
}
