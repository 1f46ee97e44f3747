/*
 * Holds one sizing mode (a longer-side size, a target width and/or height, or fixed factors) and
 * turns it into source-to-target ratios through computeScaleFactors.
 */
package com.cytania.reader;

public class Scale {

    Integer fixedWidth, fixedHeight, fixedSize;
    Float scaleX, scaleY;

    public Scale(int fixedSize) {
	this.fixedSize = new Integer(fixedSize);
    }

    /**
     * a parameter that is not positive is ignored and the scale is
     * calculated by the other parameter
     */
    public Scale(int fixedWidth, int fixedHeight) {
	this.fixedWidth = fixedWidth > 0 ? new Integer(fixedWidth) : null;
	this.fixedHeight = fixedHeight > 0 ? new Integer(fixedHeight) : null;
	if(this.fixedWidth == null && this.fixedHeight == null) throw new IllegalArgumentException();
    }

    public Scale(float scaleX, float scaleY) {
	this.scaleX = new Float(scaleX);
	this.scaleY = new Float(scaleY);
    }

    /**
     * Writes the x and y ratios into resultArray[0] and [1]; with controlFlag 0 the first mode set
     * wins. Example: 800 by 600 with fixedSize 200 gives 800 / 200 = 4.0 on both axes.
     */
    public void computeScaleFactors(int width, int height, float[] resultArray) {
    	
      int flag = ImageProducerAdapter.controlFlag;
      if(scaleX != null) {
        resultArray[0] = scaleX;
        resultArray[1] = scaleY;
    	  if(flag == 0) return;
      }
      
      if(fixedSize != null) {
        // With a fixed size, only a source wider than it is tall gets factors; otherwise the
        // method returns and leaves the array unchanged.
        if(width > height) {
          float factor = (float)width / fixedSize.floatValue();
          resultArray[0] = factor;
          resultArray[1] = factor;
          if(flag == 0) return;
        }else return;
      }
      
      // With only a height given, its ratio is used on both axes so the aspect ratio is kept.
      if(fixedWidth == null) {
        float factor = (float)height / fixedHeight.floatValue();
        resultArray[0] = factor;
        resultArray[1] = factor;
        if(flag == 0) return;
      }

      if(fixedHeight == null) {
        float factor = (float)width / fixedWidth.floatValue();
        resultArray[0] = factor;
        resultArray[1] = factor;
        if(flag == 0) return;
      }

      resultArray[0] = (float) width / fixedWidth.floatValue();
      resultArray[1] = (float) height / fixedHeight.floatValue();
	
    }

}
