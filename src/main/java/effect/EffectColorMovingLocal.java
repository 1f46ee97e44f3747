package effect;

import gui.GeneralHelper;

import java.awt.Color;
import java.awt.Point;

/** EffectColorMovingLocal is an effect which changes the color of the pixels of the image
 * by an amount which is a percentage of the vector differently depending
 * where the pixel is and where the region clicked is. This change is done recursively for the
 * closest neighbours of the pixel.
 */
public class EffectColorMovingLocal extends AbstractEffect {
  Color m_colorClicked, m_colorModified;
  int m_maxEffectLength = 0;
  Point m_startCoord;
  
  int m_effectFilerType = 0;
  int m_zoneFilterType = 0;
  int m_zoneCoveringFct = 0;

  //to store picture size (X, Y) as an optimization
  int m_X, m_Y;
  
  private int m_recursionMax;
  private int m_nbVisitedMax;
  private double m_diffMinForUpdate;
  
  double[][] m_visitedPoint;
  int[][] m_visitedNB;
  
  /** Constructor, which gets the parameters of the effect
   * @param clickedColor the color to which is disturbed
   * @param selectColor the color selected at which we disturb
   * @param maxEffectLength the size of the effect
   * @param effectFilerType the type of filter applied to the distance
   * @param zoneFilterType the filter type of the zones
   * @param zoneCoveringFct the covering function of the zones
   * @param startToDisturb the coordinates of the point to which the effect is applied
   * @param effLimits table with 3 values representing the limites of the effect calculation
   */
  public EffectColorMovingLocal(Color clickedColor, Color selectColor, int maxEffectLength, int effectFilerType, int zoneFilterType, int zoneCoveringFct, Point startToDisturb, int[] effLimits) {
    m_colorClicked = clickedColor;
    m_colorModified = selectColor;
    m_maxEffectLength = maxEffectLength;
    m_effectFilerType = effectFilerType;
    m_zoneFilterType = zoneFilterType;
    m_zoneCoveringFct = zoneCoveringFct;
    m_startCoord = startToDisturb;
    
    // The limits are decimal exponents: effLimits {3,2,5} gives 1000 levels, 100 visits per pixel
    // and a minimum gain of 0.005.
    m_recursionMax = (int) Math.pow(10,effLimits[0]);
    m_nbVisitedMax = (int) Math.pow(10,effLimits[1]);
    m_diffMinForUpdate = effLimits[2]*0.001;
    
    GeneralHelper.log(""+m_recursionMax);
    GeneralHelper.log(""+m_nbVisitedMax);  
    GeneralHelper.log(""+m_diffMinForUpdate);
  }

  public void run() {
    try {
      disturb(m_listener);
    } catch (OutOfMemoryError e) {
      m_listener.displayWarning(STR_MEMORY_LACK);
    } catch (StackOverflowError e) {
      m_listener.displayWarning(STR_STACK_MEMORY_LACK);
    }
    // Runs whatever the outcome, so deep recursion failing with StackOverflowError still closes
    // the dialog.
    m_listener.closeDialog();
  }

  int m_rec = 0;

  /**
   * Calculate recursively the influence of the clicked Pixel to the neighbours
   * and modifies their color.
   */
  private void recurseUpdateColor(Point curPoint, double prevStrength, int rec, Point prevPoint) {
    //generate comparison
    if( (rec > m_recursionMax) ||
        (curPoint.x < 0) || (curPoint.y < 0) || (curPoint.x >= m_X) || (curPoint.y >= m_Y) ||
        (m_visitedNB[curPoint.x][curPoint.y] > m_nbVisitedMax) ||
        (prevStrength < 0.001) ||
        (m_visitedPoint[curPoint.x][curPoint.y]+m_diffMinForUpdate >= prevStrength) ){ 
      return;
    }
    
    int[] rgb = new int[3];
    rgb = m_picHelper.getRGB(curPoint.x, curPoint.y);
    Color modifiedColor = new Color(rgb[0], rgb[1], rgb[2]);
    
    double zoneStrength = getZoneEffectValue(curPoint, m_zoneFilterType, m_zoneCoveringFct);
    if(zoneStrength > 0.0001){
      double effectStrength = getPercentChange(getDistance(modifiedColor, m_colorClicked), m_maxEffectLength, m_effectFilerType)*zoneStrength;

      if(effectStrength > 0.0001){
        // Strength multiplies along the path, so it decays with every step and falls under the
        // 0.001 cut-off.
        double curStrength = (effectStrength)*prevStrength;

        m_visitedPoint[curPoint.x][curPoint.y] = curStrength;
        m_visitedNB[curPoint.x][curPoint.y]++;

        //recurse to other pixel in 4 directions
        Point leftPix = new Point(curPoint.x-1,curPoint.y);
        // The neighbour is skipped when it is the previous point, so the spread never goes back.
        if((prevPoint == null) || (!((leftPix.x == prevPoint.x) && (leftPix.y == prevPoint.y))) ){
          recurseUpdateColor(new Point(curPoint.x-1,curPoint.y),curStrength,rec+1,curPoint);            
        }

        Point rightPix = new Point(curPoint.x+1,curPoint.y);
        if((prevPoint == null) || (!((rightPix.x == prevPoint.x) && (rightPix.y == prevPoint.y))) ) {
          recurseUpdateColor(new Point(curPoint.x+1,curPoint.y),curStrength,rec+1,curPoint);
        }

        Point upPix = new Point(curPoint.x,curPoint.y-1);
        if((prevPoint == null) || (!((upPix.x == prevPoint.x) && (upPix.y == prevPoint.y))) ){
          recurseUpdateColor(new Point(curPoint.x,curPoint.y-1),curStrength,rec+1,curPoint);
        }
        
        Point downPix = new Point(curPoint.x,curPoint.y+1);
        if((prevPoint == null) || (!((downPix.x == prevPoint.x) && (downPix.y == prevPoint.y))) ){
          recurseUpdateColor(new Point(curPoint.x,curPoint.y+1),curStrength,rec+1,curPoint);
        }
      }
    }
  }

  /**
   * Calculate the influence of the clicked Pixel to the neighbours and modifies their color.
   * @param listener the listener
   */
  public void disturb(EffectListener listener) {
  	if(m_startCoord == null){
  		return;
  	}
  	
    int[] imgDim =  m_picHelper.startProcessing();
    m_X=imgDim[0];
    m_Y=imgDim[1];
    
    // Arrays are indexed [x][y]; memory grows with picture area, and OutOfMemoryError is reported
    // by run().
    m_visitedPoint = new double[m_X][m_Y];
    m_visitedNB = new int[m_X][m_Y];
    
    for(int i=0;i<m_Y;i++){
      for(int j=0;j<m_X;j++){
        m_visitedPoint[j][i] = 0.0;
        m_visitedNB[j][i] = 0;
      }
    }
    
    //recursive calculation of the influence
    //progression 25%
    m_listener.showProgression(25); 
    // Recursion starts at depth 1 with full strength and no previous point, so all four neighbours
    // are tried.
    recurseUpdateColor(m_startCoord,1.0,1,null);
    
    //modify the rgb of the pixels
    //progression 75%
    m_listener.showProgression(75); 

    int[] rgb = new int[3];
    for(int x=0;x<m_X;x++){
      for(int y=0;y<m_Y;y++){
        rgb = m_picHelper.getRGB(x,y);
        Color modifiedColor = new Color(rgb[0], rgb[1], rgb[2]);
        
        double percentChange = m_visitedPoint[x][y];
  
        if(percentChange > 0.0001){
          // The vector runs from the pixel's own colour, so strength 1 makes the pixel exactly the
          // selected colour.
          int[] res_rgb_diff = getVectorChange(modifiedColor, m_colorModified, percentChange);
          
          rgb[0] = res_rgb_diff[0] + rgb[0];
          rgb[1] = res_rgb_diff[1] + rgb[1];
          rgb[2] = res_rgb_diff[2] + rgb[2];
          
          for(int i=0;i<3;i++){
            // Channels are clamped to 0..255 because Color and the output accept only that range.
            if(rgb[i] > 255) {
              rgb[i] = 255;
            }
            if(rgb[i] < 0) {
              rgb[i] = 0;
            }
          }
          
          m_picHelper.writeRGB_Output(x,y,rgb);
        }
      }
    }

    m_picHelper.stopProcessing();
  }
}
