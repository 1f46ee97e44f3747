/*
 * Builds one picture transform from the queued geometric effects and applies it on the effect
 * thread. Each entry of m_effectTail is a Vector whose element 0 is a GEOM_ code followed by its
 * parameters. apply reads the entries in the order they were added and chains flips, scales,
 * translations, rotations and shears into one AffineTransform, which is applied once at the end.
 * Rotate-90, crop and black-border crop instead produce their result directly and end processing
 * at once, ignoring the other entries. cropBlack trims black bands from the edges after a
 * rotation.
 */
package effect;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Vector;

/** This class applies geometric effects (flip, scale, translate, rotate, shear, crop) to the picture
 */
public class EffectBasicGeomSwing extends AbstractEffect {
  /**
   * Codes stored as element 0 of each parameter vector. Flip takes two Booleans, rotate-90 takes
   * an Integer, and the others take Doubles, except crop, which takes two Points.
   */
  public final static int GEOM_FLIP = 0; //2 params
  public final static int GEOM_SCALE = 1; //2 params
  public final static int GEOM_TRANSLATE = 2; //2 params
  public final static int GEOM_ROTATE = 3; //1 param
  public final static int GEOM_ROTATE_90 = 4; //1 param
  public final static int GEOM_SHEAR = 5; //2 params
  public final static int GEOM_CROP = 6; //2 points, or none to leave the picture unchanged
  
  public final static int GEOM_CROP_BACK = 7; //no param
  		
	/**
	 * Queue of parameter Vectors; its order is the order in which the transforms are chained.
	 */
	public Vector m_effectTail;
  
  public EffectBasicGeomSwing(){
    m_effectTail = new Vector();
  }
  
  //add the parameters of the effect at the end of the Vector
  public void addEffect(Vector paramsVector){
    // Only appends; the parameters are read and cast when apply runs, so a wrong type fails there.
    m_effectTail.addElement(paramsVector);
    
  }
  
  /**
   * Runs on the thread started by processEffect, which sets m_listener first. The dialog is closed
   * even after a memory warning.
   */
  public void run() {
  	try {
      apply();
    } catch (OutOfMemoryError e) {
      m_listener.displayWarning(STR_MEMORY_LACK);
    }
    m_listener.closeDialog();
  }
  
  public void apply() {
    //ease case when nothing

    if(m_effectTail.size() == 0){
      // Returns before startProcessing, so there is no processing to stop.
      return;
    }

    int[] imgDim = m_picHelper.startProcessing();
    int W = imgDim[0] ;
    int H = imgDim[1] ;

    BufferedImage initialImg = (BufferedImage) m_picHelper.m_pictureContainer.getBackImage();
          
    // Each case below adds to this transform, so later entries act on the result of earlier ones.
    AffineTransform tx = new AffineTransform();
    Vector curVector=null;
    boolean gotRot=false;
    for(int j=0;j<m_effectTail.size();j++){
      curVector =(Vector)m_effectTail.get(j) ;
      Integer i = (Integer) curVector.get(0) ;
      int n = 1;
      switch(i.intValue()){
      	case GEOM_FLIP:
          Boolean h= (Boolean) curVector.get(n++);
          Boolean v= (Boolean) curVector.get(n++);

          if(h.booleanValue()){
            // The translate by -W after the mirror shifts the flipped picture back into positive
            // coordinates.
            tx.scale(-1,1);
            tx.translate(-W,0);
          }
          if(v.booleanValue()){
            tx.scale(1,-1);
            tx.translate(0,-H);
          }
          break;
      	case GEOM_SCALE:
      		tx.scale( (Double)curVector.get(n++),(Double)curVector.get(n++) );
          break;
        case GEOM_TRANSLATE:
        	tx.translate( (Double)curVector.get(n++),(Double)curVector.get(n++) );
          break;
        case GEOM_ROTATE:
        	double theta = (Double)curVector.get(n++);
          // Rotating about the centre pushes corners outside the image. The shift by |sin θ|·H and
          // |sin θ|·W (θ in radians) moves it back, and gotRot later trims the black margins.
          double sT=Math.abs(Math.sin(theta)*W); 
          double sH=Math.abs(Math.sin(theta)*H); 
          tx.translate(sH,sT);
          tx.rotate(theta,W/2,H/2);
          gotRot=true;
          break;
        case GEOM_ROTATE_90:
        	int rot = (Integer)curVector.get(n++);
          // Width and height are swapped. The result is written right away, so earlier transforms
          // in the queue are not applied.
          BufferedImage rotatedImg = new BufferedImage(initialImg.getHeight(null),initialImg.getWidth(null),BufferedImage.TYPE_INT_ARGB);

          int x,y;
          if(rot == 0){
	          for(y=0; y < H; y++){
	            //PROGRESSION
              if(m_listener != null){
                m_listener.showProgression(y*100/H);
              }
	            for(x=0; x < W; x++){
		            // Pixel (x,y) goes to (H-y-1, x). With W=4 and H=3, (0,0) lands at (2,0), the
		            // top-right corner: a clockwise quarter turn.
		            rotatedImg.setRGB(H-y-1,x,initialImg.getRGB(x,y));
	            }
	          }          	
          }
          else{
	          for(y=0; y < H; y++){
	            //PROGRESSION
              if(m_listener != null){
                m_listener.showProgression(y*100/H);
              }
	            for(x=0; x < W; x++){
		            // Pixel (x,y) goes to (y, W-x-1). With W=4, (0,0) lands at (0,3), the
		            // bottom-left corner: a counter-clockwise quarter turn.
		            rotatedImg.setRGB(y,W-x-1,initialImg.getRGB(x,y));
	            }
	          }          	
          }
 
          m_picHelper.stopProcessing(rotatedImg);
          return;
        case GEOM_SHEAR:
        	tx.shear( (Double)curVector.get(n++),(Double)curVector.get(n++) );
          break;
        case GEOM_CROP:
        	// A crop entry with only its code ends processing and leaves the picture unchanged.
        	if(curVector.size()==1){
        	  m_picHelper.stopProcessing();
        	  return;
        	}

        	Point leftTopUnscaled = (Point)curVector.get(n++);
        	Point rightBottomUnscaled = (Point)curVector.get(n++);

          // The bottom-right corner must lie at least one pixel right of and below the top-left
          // corner; otherwise the picture is left unchanged.
          if( (rightBottomUnscaled.x-leftTopUnscaled.x < 1 ) || (rightBottomUnscaled.y-leftTopUnscaled.y < 1) ){
          	m_picHelper.stopProcessing();
            return;
          }

	        ImageProducer source = initialImg.getSource() ;
    			// Corners (10,20) and (110,70) give a 100×50 region starting at (10,20).
    			CropImageFilter crop = new CropImageFilter(leftTopUnscaled.x,leftTopUnscaled.y,rightBottomUnscaled.x-leftTopUnscaled.x,rightBottomUnscaled.y-leftTopUnscaled.y) ;
    			Image cropped = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(source, crop));

    			// The filtered Image is redrawn into an ARGB BufferedImage, which stopProcessing
    			// receives.
    			BufferedImage croppedImg = new BufferedImage(cropped.getWidth(null),cropped.getHeight(null),BufferedImage.TYPE_INT_ARGB);
    			croppedImg.getGraphics().drawImage(cropped,0,0,null);

          m_picHelper.stopProcessing(croppedImg);
          return;
        case GEOM_CROP_BACK:
          // Trims the black borders of the untransformed picture and ends processing.
          m_picHelper.stopProcessing(cropBlack(initialImg));
          return;  
        default:
          throw new Error("Geom effect not known");
      }
  	}
  	
	  //do the geometric transformation using 2D standard fct
    BufferedImage transformedImg = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(initialImg, null);
    
    //special case of rotation (we remove the black borders)
    if(gotRot){     
      // With a null destination, AffineTransformOp sizes the output to the transformed bounds,
      // leaving black corners that are removed here.
      transformedImg = cropBlack(transformedImg);
    }
    m_picHelper.stopProcessing(transformedImg);
  }

  /** Crops the black borders around the image (as left by a rotation) */
  private BufferedImage cropBlack(BufferedImage transformedImg){
      // upmost and downmost end as the inclusive top and exclusive bottom of the kept rows. -1
      // means not found yet.
      int upmost = -1;
      int downmost = -1;
      boolean gotBlack = true;
      boolean onlyBlack =false;
      int rgb;
      // A pixel counts as non-black when any of R, G and B exceeds 0; alpha is read but not
      // used.
      for(int y = 0; y < transformedImg.getHeight(); y++){
        onlyBlack = true;
        for(int x = 0; x < transformedImg.getWidth(); x++){
          rgb =transformedImg.getRGB(x,y); 
          int a = (rgb) >> 24 & 0xff; 
          int r = (rgb) >> 16 & 0xff; 
          int g = (rgb) >> 8 & 0xff; 
          int b = (rgb) & 0xff; 
          if(gotBlack){
            if( (r | g | b) > 0){
              gotBlack=false;
            }
          }
          if( (r | g | b) > 0 && (gotBlack==false)){
            onlyBlack = false;
          }
        }
        if(gotBlack){
          // upmost ends as the first row holding a non-black pixel.
          upmost =  y + 1;
        }   
        // Marks the first all-black row after content starts. If rows 2–6 of a 10-row image hold
        // content and rows 7–9 are black, downmost becomes 7 and the kept height is 7-2=5.
        if( (gotBlack==false) && onlyBlack && (downmost == -1) ){
          //bottommost-- exclusif-- taken
          downmost = y;
        }
        // A later row with content means that black row was an inner gap, so the candidate bottom
        // is dropped.
        if( (gotBlack==false) && (onlyBlack==false) && (downmost != -1) ){
          //bottommost-- exclusif-- removed
          downmost = -1;
        }
      } //upmost is the top border
        
      // Content in the first row leaves upmost at -1, so nothing is trimmed from the top.
      if( upmost==-1 ){ 
        upmost =  0;
      }
 
      if( downmost==-1 ){ 
        // Without a trailing black band the bottom bound (exclusive) is the height.
        downmost = transformedImg.getHeight();
      }

      //now time for the leftmost and rightmost
      int leftmost = -1;  
      int rightmost = -1;
      gotBlack = true;
      onlyBlack =false;
      for(int x = 0; x < transformedImg.getWidth(); x++){
        onlyBlack = true;
        for(int y = 0; y < transformedImg.getHeight(); y++){
          rgb =transformedImg.getRGB(x,y); 
          int a = (rgb) >> 24 & 0xff; 
          int r = (rgb) >> 16 & 0xff; 
          int g = (rgb) >> 8 & 0xff; 
          int b = (rgb) & 0xff; 
          if(gotBlack){
            if( (r | g | b) > 0){
              gotBlack=false;
            }
          }
          if( (r | g | b) > 0 && (gotBlack==false)){
            onlyBlack = false;
          }
        }
        // The column scan repeats the row logic: leftmost is the first column with content, and
        // rightmost is the start of the trailing black column band.
        if(gotBlack){
          leftmost =  x + 1;
        }
        if( (gotBlack==false) && onlyBlack && (rightmost == -1) ){
          //rightmost-- exclusif-- taken
          rightmost = x;
        }
        if( (gotBlack==false) && (onlyBlack==false) && (rightmost != -1) ){
          //rightmost-- exclusif-- removed
          rightmost = -1;
        }
      }
      if( leftmost==-1 ){ 
        leftmost =  0;
      }

                
      if( rightmost==-1 ){ 
        rightmost =  transformedImg.getWidth();
      }
 
                
    // The region from (leftmost, upmost) to (rightmost, downmost) is copied at full size into a
    // new RGB image, so alpha is dropped.
    BufferedImage croppedImg = new BufferedImage(rightmost-leftmost,downmost-upmost,BufferedImage.TYPE_INT_RGB);
    croppedImg.getGraphics().drawImage(transformedImg,0,0,rightmost-leftmost,downmost-upmost,leftmost,upmost,rightmost,downmost,null);
    return croppedImg;
  }

}
