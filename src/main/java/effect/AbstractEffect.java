package effect;

import gui.GeneralHelper;
import gui.PictureHelper;

import java.awt.Color;
import java.awt.Point;

import zone.AbstractZone;

/** This class represents an effect by calculation when the color of a pixel is modified
 */
public abstract class AbstractEffect extends Thread {
  public final static int FILTER_GAUSS = 0;
  public final static int FILTER_LINEAR = 1;
  public final static int FILTER_POW = 2;
  public final static int FILTER_SQRT = 3;
  public final static int FILTER_DIRECT = 4;
	
	public static final String STR_MEMORY_LACK = "Not enough of memory. \nIncrease the VM memory heap size. (ex: java [-jar] -Xmx512m)";
	public static final String STR_STACK_MEMORY_LACK = "Not enough of memory for this recursive effect. \nIncrease the VM memory stack size. (ex: java [-jar] -Xms1m)";

	PictureHelper m_picHelper;
	protected EffectListener m_listener;
	
	public void processEffect(PictureHelper picHelper, EffectListener listener) throws OutOfMemoryError {
		m_picHelper = picHelper;
		m_listener = listener;
		
		// start() runs run() on a new thread, so this returns before the effect finishes and
		// initDialog is called while the calculation may already be reporting progress or closing
		// the dialog.
		start(); //launch stacked calculations
  
    // perform the rest of initialization
    listener.initDialog();
	}

	/**
   * Filter functions
   * gaussian
   * d is the distance from 0 to 1
   */
  public static double filter(double d, int filterType){ 
    // With variance 0.18 the gaussian falls fast: d=0.5 gives exp(-1.39) = 0.25, d=1 gives
    // exp(-5.6) = 0.004.
    double varianceGauss = 0.18;
    // An unknown filter type matches no case and yields 0, so the pixel is left unchanged.
    double res = 0.0;
    switch(filterType){
      case FILTER_GAUSS :
        res=Math.exp(-((d*d)/varianceGauss));
        break;
      case FILTER_LINEAR : res=1.0-d; break;
      case FILTER_POW : res=1.0-Math.pow(d,2); break;
      case FILTER_SQRT : res=1.0-Math.sqrt(d); break;
      // Full strength for any distance below the maximum, none at or beyond it.
      case FILTER_DIRECT : res=(d<1)?1:0; break;
    }
    return res;
  }

	/**
	 * Get the percentage of the Pixel influenced by the zones.
	 * @param clickedPnt the point
	 * @param zoneFilterType the filter type of the zones
   * @param zoneCoveringFct the covering function of the zones
   */
	protected double getZoneEffectValue(Point clickedPnt, int zoneFilterType, int zoneCoveringFct) {
		return AbstractZone.getAllZoneInfluence(clickedPnt, zoneFilterType, zoneCoveringFct);
	}
	
	/** Calculate the percent of change depending on the distance and the filter
	 * @param distance the distance of the color to the clicked color
	 * @param maxDistance the max possible distance
	 * @param filterType the type of filter
	 * @return the percent of change afected by the filter
	 */
	public static double getPercentChange(int distance, int maxDistance, int filterType) {
	  // A distance at or beyond maxDistance gives no change; this also keeps d below 1 so every
	  // filter stays in range.
	  if(distance < maxDistance){	    
			// Example: distance 30 with maxDistance 120 gives d = 0.25, so the linear filter gives
			// 0.75 and the gaussian exp(-0.347) = 0.71.
			double d = (double)distance/maxDistance;
      double res = filter(d, filterType);
      
      // The result is clamped to [0,1] so callers can multiply it as a percentage.
      if(res<0){
      	return 0.0;
      }
      else if(res>1){
        return 1.0;
      }
      else{
      	return res;
      }
		}
		else{
			return 0.0;
		}
	}

	/** Get the vector of color from the clickedColor to the selectColor and multiplied with the percentChange
	 * @param clickedColor the color from which the vector is calculated
	 * @param selectColor the second color of the vector
	 * @param percentChange the percent to which the vector is multiplied
	 * @return an array with the 3 elements of the vector
	 */
	public static int[] getVectorChange(Color clickedColor, Color selectColor, double percentChange){
	  int[] resVect = new int[3];
		// Adding 0.5 before the int cast rounds positive values to nearest but truncates negatives
		// toward zero, so -2.7 becomes -2 rather than -3.
		resVect[0] = (int)(0.5 +  percentChange*(selectColor.getRed()-clickedColor.getRed()) );
		resVect[1] = (int)(0.5 +  percentChange*(selectColor.getGreen()-clickedColor.getGreen()) );
		resVect[2] = (int)(0.5 +  percentChange*(selectColor.getBlue()-clickedColor.getBlue()) );
		return resVect;
	}
	
	/** get the euclidean distance between 2 colors, rounded : sqrt((R1-R2)^2 + (G1-G2)^2 + (B1-B2)^2)
	 * @param clickedColor the first color
	 * @param otherColor the second color
	 * @return the distance
	 */
	public static int getDistance(Color clickedColor, Color otherColor){
	  // The largest possible value is sqrt(3*255^2) = 442, for black against white.
	  return (int)(0.5 +
	                  Math.sqrt( Math.pow(clickedColor.getRed()-otherColor.getRed(),2)  +
		                           Math.pow(clickedColor.getGreen()-otherColor.getGreen(),2)  +
	                             Math.pow(clickedColor.getBlue()-otherColor.getBlue(),2)  ) );
	}
   
  //should be override by every blurring effect
	public int[] getFilteredRGB(Point p,PictureHelper picHelper){
		//default behaviour
		GeneralHelper.log("Warning call AbstractEffect");		
		
		// The default returns black (all zeros) for any point.
		int[] rgb = new int[3];
		
		return rgb;
	}

	public void stopGettingLocalRGB(){
	
	}
}
