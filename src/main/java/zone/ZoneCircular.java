/*
 * Circular zone set from two clicked points: the first becomes the centre, and its distance to the
 * second becomes the radius. Influence comes from AbstractEffect.getPercentChange, applied to a
 * point's distance from the centre against the radius.
 */
package zone;

import effect.AbstractEffect;

import gui.gfx.IGraphic;

import java.awt.Point;

public class ZoneCircular extends AbstractZone {

	Point m_center;
	double m_radius = -1;
	

	/**
	 * Writes into the last registered zone rather than into this one; the two are the same when
	 * this is reached through setLastZone.
	 */
	public void setZoneProp( Point m_p1, Point m_p2, Point m_p3 ){
		((ZoneCircular)s_zoneVec.lastElement()).setCenter( m_p1.x, m_p1.y );

		double r = ((ZoneCircular)s_zoneVec.lastElement()).m_center.distance( m_p2.x, m_p2.y );
		((ZoneCircular)s_zoneVec.lastElement()).setRadius( r );
	}
	
	public double getZoneInfluence( Point p, int zoneType ){
		if( !isReady() ){
			return 1;
		}
		double distToCenter = p.distance( m_center);
		
		// Both the distance and the radius are truncated to int before the lookup.
		double percentChange = AbstractEffect.getPercentChange(
			(int)distToCenter, 
			(int)m_radius, 
			zoneType);

		return percentChange;
	}

	
	public void paint( IGraphic graph, Point m_p1, Point m_p2, Point m_cursorPos ){
			graph.setColor(250, 0, 0);
			graph.drawLine(m_p1.x, m_p1.y, m_p2.x, m_p2.y);
			
			double dist = Point.distance(m_p1.x, m_p1.y, m_p2.x, m_p2.y);
			// The preview uses the live screen points directly, with the radius equal to the
			// distance between them.
			graph.drawOval(m_p1.x-(int)dist, m_p1.y-(int)dist, (int)dist*2, (int)dist*2);
	}

	public void paint( IGraphic graph ){
		graph.setColor(200, 0, 0);

		Point p1 = getZoomedPoint( m_center );
		
		// The stored centre and radius are image coordinates, so both are scaled by the zoom
		// factor before drawing.
		double r = m_radius*getZoomFac();
		graph.drawOval(p1.x-(int)r, p1.y-(int)r, (int)r*2, (int)r*2);
	}
	

	public double getDistance(Point p){
		double distance = m_center.distance( p );
		return distance;
	
	}

	public void setCenter(int x, int y){
		m_center = new Point(x,y);
	}

	public void setRadius(double radius){
		m_radius = radius;
	}
	
	public boolean isReady(){
		if( m_radius == -1 || m_center == null ){
			return false;
		} else{ 					 
			return true;
		}
	}
	
	public void invalidZone(){
		m_center = null;
		m_radius = -1;
	}
	
	public boolean isWaitingForNewClick(){
		return false;
	}
	
	

}
