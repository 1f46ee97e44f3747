/*
 * Base type for user-drawn image zones, plus a static registry that holds them in one shared
 * vector and merges their per-pixel influence into a single weight. Zones are created by addZone
 * and shaped from clicked points by setLastZone. paintAll or paintNew draws them.
 * getAllZoneInfluence returns a weight between 0 and 1 for a pixel. It reads that weight from a
 * whole-picture byte cache, rebuilt when zones have been added, removed or reshaped, when the
 * picture size changes, or when a different zone or cover type is requested. initHelpers must run
 * first, because picture dimensions come from the PictureHelper it stores.
 */
package zone;

import gui.GeneralHelper;
import gui.PictureHelper;
import gui.gfx.IGraphic;

import java.awt.Point;
import java.util.Vector;

abstract public class AbstractZone{

	public final static int ZONE_CIRCLE = 0;
	public final static int ZONE_LINE   = 1;
	
	public final static int COVERING_MIN = 0;
	public final static int COVERING_MAX = 1;	
	public final static int COVERING_AVR = 2;
	public final static int COVERING_AVR2= 3;
		
	final static int DEF_ZOOM = 100;
	/**
	 * Zoom is kept as a percentage, so the default of 100 means a factor of 1.0.
	 */
	protected static long s_zoomPercent = DEF_ZOOM;
	
	protected static Vector s_zoneVec = new Vector(100);
	private static GeneralHelper s_generalHelper;
	private static PictureHelper s_pictureHelper;
	
	
	static int	s_zonetype 		 	 = ZONE_CIRCLE;
	static int	s_zoneCoverType 	 = COVERING_MAX;

	/**
	 * Per-pixel cache indexed [x][y]; each weight between 0 and 1 is stored as a signed byte
	 * offset by -128.
	 */
	static byte[][] m_zoneInfluenceArray;
	static boolean s_cacheValid = false;
	
	public abstract void paint( IGraphic graph);
	public abstract void paint( IGraphic graph, Point p1, Point p2, Point p3 );
	public abstract double getZoneInfluence( Point p, int labelPoint);
	public abstract void setZoneProp( Point m_p1, Point m_p2, Point m_p3 );
	public abstract boolean isReady();
	public abstract boolean isWaitingForNewClick();
	public abstract void invalidZone();
	

	public static void paintAll( IGraphic graph ){
		
		for(int i = 0 ;i < s_zoneVec.size();i++){
			if( ((AbstractZone)s_zoneVec.get(i)).isReady() ){
				((AbstractZone)s_zoneVec.get(i)).paint( graph );
			}
		}
	}
	
	public static void paintNew(IGraphic graph, Point m_p1, Point m_p2, Point m_p3) {
		
		for(int i = 0 ;i < s_zoneVec.size();i++){
			// Only the last zone, which is still being drawn, is painted from the live points, and
			// only once two points exist; every other zone uses its stored shape.
			if( s_zoneVec.get(i) == s_zoneVec.lastElement() ){
				if( m_p1 != null && m_p2 != null ){
					((AbstractZone)s_zoneVec.get(i)).paint( graph, m_p1, m_p2, m_p3 );
				}
			} else{
				((AbstractZone)s_zoneVec.get(i)).paint( graph );
			}
		}
	}

	public boolean removeZone(){
		if( s_zoneVec.contains( this ) ){
			s_zoneVec.remove( this );
			s_cacheValid = false; 
			return true;
		} else{
			// Removing a zone that is not registered is treated as a fatal error rather than
			// returning false.
			throw new Error("zone not contained in Vecor");
		}
	}
	
	public static void setLastZone( Point m_p1, Point m_p2, Point m_p3 ){
		if( s_zoneVec.isEmpty() ){
			return;
		}
		AbstractZone currZone = ((AbstractZone)s_zoneVec.lastElement());
		
		currZone.setZoneProp(m_p1, m_p2, m_p3);
		
		s_cacheValid = false;
	}
	
	/**
	 * With newLine true, a zone is created only when none exist. Otherwise a zone is created only
	 * after an existing last zone is ready, so an unfinished zone is never followed by another.
	 */
	public static void addZone( int zonetype, boolean newLine ){
		if( newLine ){
			if( s_zoneVec.isEmpty() ){
				createNewZone( zonetype );
			}
		} else{
			if( !s_zoneVec.isEmpty() ){
				if( ((AbstractZone)s_zoneVec.lastElement()).isReady() ){
					createNewZone( zonetype );
				}
			}
		}
	}
	
	
	private static void createNewZone( int zonetype ){
		switch( zonetype ){
			case ZONE_CIRCLE:
				s_zoneVec.addElement( new ZoneCircular() );
				break;
				
			case ZONE_LINE:
				s_zoneVec.addElement( new ZoneLine() );
				break;
				
			default:
				throw new Error("Zone type not known.");
		}
		
		s_cacheValid = false;
	}

	
	
	
	public static double getAllZoneInfluence( Point p, int zoneType, int coverType ){ 
		// Pixels outside the picture, or any pixel when there are no zones, get full weight 1.
		if( s_zoneVec.isEmpty() || 
			p.y >= s_pictureHelper.m_picH || 
			p.x >= s_pictureHelper.m_picW || 
			p.x < 0 || p.y < 0 ){
			return 1;
		}
		
		
		if( isCacheValid( zoneType, coverType ) ){			
			// Decodes the byte: a stored -128 gives 0.0 and a stored 127 gives 1.0.
			return (m_zoneInfluenceArray[p.x][p.y]+128)/255.0;
			
		} else{
			updateCache( zoneType, coverType );
			return (m_zoneInfluenceArray[p.x][p.y]+128)/255.0;
		}
	}
	
	public static double getAllZoneInfluence(int p_x, int p_y, int zoneType, int coverType ){ 
		
		if( s_zoneVec.isEmpty() || 
			p_y >= s_pictureHelper.m_picH || 
			p_x >= s_pictureHelper.m_picW || 
			p_x < 0 || p_y < 0 ){
			return 1;
		}

		if( isCacheValid( zoneType, coverType ) ){
			

			return (m_zoneInfluenceArray[p_x][p_y]+128)/255.0;
			
		} else{
			updateCache( zoneType, coverType );
			return (m_zoneInfluenceArray[p_x][p_y]+128)/255.0;
		}
	}
	
	
	private static boolean isCacheValid( int zoneType, int coverType ){
		if( !s_cacheValid ){
			return false;
		}
		
		if( m_zoneInfluenceArray == null ){
			return false;
		} else if( m_zoneInfluenceArray.length != s_pictureHelper.m_picW ){
			return false;
		} else if( m_zoneInfluenceArray[0].length != s_pictureHelper.m_picH ){
			return false;
		}
		
		if( zoneType != s_zonetype ){
			return false;
		}
		
		if( coverType != s_zoneCoverType ){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Records the requested types and evaluates every pixel uncached, so the cost grows with width
	 * x height x zone count; it does nothing until initHelpers has set the picture helper.
	 */
	public static void updateCache( int zoneType, int coverType ){
		if( s_pictureHelper != null ){
			int height		= s_pictureHelper.m_picH;
			int width 	 	= s_pictureHelper.m_picW;
			s_zonetype 		= zoneType;
			s_zoneCoverType 	= coverType;
			
			m_zoneInfluenceArray = new byte[width][height];
			
			double c;

			for(int i = 0;i < width;i++){
				for(int j = 0;j < height;j++){					

					c =  getAllZoneInfluenceNotCached(new Point(i,j), zoneType, coverType);
					// Encoding example: c = 0.5 gives 127.5 - 128 = -0.5, which truncates to byte
					// 0 and decodes to 128/255, about 0.502.
					byte tmp_c = (byte)(c * 255 - 128);
					m_zoneInfluenceArray[i][j] = tmp_c;

				}
			}
			s_cacheValid = true;
		}
	}
	
	
	public static double getAllZoneInfluenceNotCached(
		Point p, 
		int zoneType, 
		int coverType )
	{
		// maxVal starts at 0 and minVal at 1, so an empty list yields 0 for MAX and 1 for MIN.
		double maxVal = 0;
		double minVal = 1;
		double aver   = 0;
		int avCount   = 0;
		int av2Count  = 0;
		double zoneChange;
		AbstractZone zone;
	
		for(int i = 0 ; i < s_zoneVec.size(); i++){
			zone = (AbstractZone)s_zoneVec.get( i );
			
			// Min and max include unready zones (ZoneCircular and ZoneLine return 1 for those),
			// while both averages count only ready zones.
			zoneChange = zone.getZoneInfluence( p, zoneType );
			
			maxVal = Math.max( maxVal, zoneChange );
			minVal = Math.min( minVal, zoneChange );

			if( zone.isReady() ){
				aver += zoneChange;
				avCount++;
				
				if( zoneChange != 0 ){
					av2Count++;
				}
			}
		}
		switch( coverType ){
			case COVERING_MIN:
				return minVal;
			case COVERING_MAX:
				return maxVal;
			case COVERING_AVR:
				return avCount == 0 ? 0 : aver / avCount;
			// AVR2 divides the same sum by the number of non-zero ready weights; for example,
			// weights 0.8, 0 and 0.4 give 0.4 under AVR but 0.6 under AVR2.
			case COVERING_AVR2:
				return av2Count == 0 ? 0 : aver / av2Count;
			default:
				throw new Error("Covering type not known.");
		}
	}
	
	
	public static void removeAllZone() {
		s_zoneVec.clear();
		s_cacheValid = false;
	}
	
	public static boolean isLastWaitingForNewClick(){
		if( s_zoneVec.isEmpty() ){
			return false;
		}
		AbstractZone currZone = ((AbstractZone)s_zoneVec.lastElement());
		
		return currZone.isWaitingForNewClick();
	}
	
	public static void removeLastZone(){
		if( !s_zoneVec.isEmpty() ){
			((AbstractZone)s_zoneVec.lastElement()).removeZone();
			s_cacheValid = false;
		}
	}
	
	public static void invalidLastZone(){
		if( !s_zoneVec.isEmpty() ){
			((AbstractZone)s_zoneVec.lastElement()).invalidZone();
		}
	}
	

	public static void setZoom( long percent ){
		s_zoomPercent = percent;
	}
	
	public static Point getZoomedPoint( Point p ){
		if( p == null ){
			return null;
		}
		double multFac = getZoomFac();
		
		// At 200 %, the point (10, 7) becomes (20, 14); getRealImageCoord reverses this with
		// truncation, so (21, 15) maps back to (10, 7).
		int x = (int)(p.x*multFac);
		int y = (int)(p.y*multFac);
		
		return new Point( x, y );
	}
	
	public static Point getRealImageCoord( Point p ){
		if( p == null ){
			return null;
		}
		
		double multFac = getZoomFac();
		
		int x = (int)(p.x/multFac);		
		int y = (int)(p.y/multFac);
		
		return new Point( x, y );
	}
	
	public static double getZoomFac(){
		return s_zoomPercent / 100.0;
	}
	
	public static void initHelpers( GeneralHelper generalHelper ){
		s_generalHelper = generalHelper;
		s_pictureHelper = s_generalHelper.getPictureHelper();
		// Builds the cache straight away with the current zone and cover types.
		updateCache( s_zonetype, s_zoneCoverType );
	}
	

}
