/*
 * Band-shaped zone around a segment. The first two points give the segment, and the third (the
 * cursor) sets the half-width as its perpendicular distance from the line. setZoneProp stores the
 * points and precomputes a perpendicular offset of that length, which paint uses to draw the
 * band's outline. The preview paint recomputes the offset from live points. The zone keeps waiting
 * for clicks until all three points exist and the radius is a number.
 */
package zone;

import effect.AbstractEffect;

import gui.gfx.IGraphic;

import java.awt.Point;

public class ZoneLine extends AbstractZone {

	Point m_p1;
	Point m_p2;
	Point m_p3;
	double m_radius = -1;
	Point m_vecPerp12D;
	

	public void setZoneProp( Point m_p1, Point m_p2, Point m_p3 ){
		this.m_p1 = m_p1;
		this.m_p2 = m_p2;
		this.m_p3 = m_p3;
		Point p1	  = this.m_p1;
		Point p2	  = this.m_p2;
		Point cursor = this.m_p3;

		// If any point is missing the zone stays unready, because isReady checks all three.
		if( m_p1 == null || m_p2 == null || m_p3 == null ){
			return;
		}
		
		Point v12 = new Point( p1.x - cursor.x, p1.y - cursor.y);
		// This vector is the segment direction p1 - p2, and (-y, x)/len turns it into a unit
		// normal; for example, p1 = (0,0) and p2 = (10,0) give direction (-10,0) and normal
		// (0,-1).
		Point perpVec = new Point( p1.x - p2.x, p1.y - p2.y);
		
		double len = Math.abs(perpVec.distance(new Point(0,0)));
		
		double nx = -perpVec.y / len;
		double ny = perpVec.x / len;
		
		// If p1 equals p2, the distance formula divides 0 by 0, so the radius is NaN and isReady
		// stays false.
		m_radius= this.getDistanceLinePoint(p1, p2, cursor);
		
		nx *= m_radius;
		ny *= m_radius;
		// The offset is truncated to whole pixels; for example, radius 5 with normal (0,-1) gives
		// (0,-5).
		m_vecPerp12D = new Point( (int)nx, (int)ny );
	}
	
	public double getDistanceLinePoint( Point l1, Point l2, Point p ) {
		
	    double x1 = l1.x;
	    double y1 = l1.y;
	    double x2 = l2.x;
	    double y2 = l2.y;
	    double x0 = p.x;
	    double y0 = p.y;
	    
	    // Point-to-line distance for the infinite line through l1 and l2; for example, line
	    // (0,0)-(10,0) and point (3,4) give 40/10 = 4.
	    double dist = Math.abs( 
	      ( (y1-y2)*x0 + (x2-x1)*y0 + (x1*y2-x2*y1) ) / 
	         Math.sqrt( Math.pow(x2-x1, 2.0) + Math.pow(y2-y1,2.0) ) );
	    return dist;
	}
	
	public double getZoneInfluence( Point p, int zoneType ){
		
		if( !isReady() ){
			return 1;
		}
		
		double d = getDistanceLinePoint(m_p1, m_p2, p);
		
		double m_p1len = p.distance(m_p1);
		double m_p2len = p.distance(m_p2);
		
		Point innerPoint, outerPoint;
		double outerlen, innerlen;
		double contersLen = m_p1.distance(m_p2);
		
		// The endpoint nearer to p is treated as the inner one.
		if( m_p1len > m_p2len ){
			innerPoint	= m_p2;
			outerPoint 	= m_p1;
			outerlen		= m_p1len;
			innerlen		= m_p2len;
		} else{
			innerPoint 	= m_p1;
			outerPoint 	= m_p2;
			outerlen		= m_p2len;
			innerlen		= m_p1len;
		}
		
		
		// outerSide is the far endpoint's distance to a point at distance d beside the near
		// endpoint. A point whose far-end distance is shorter than that uses d; otherwise it uses
		// its distance to the near endpoint. For example, with segment (0,0)-(10,0) and point
		// (12,3): d = 3, outerSide is about 10.44, and the far distance is about 12.37, so the
		// near distance of about 3.6 (truncated to 3) is used.
		double outerSide 	  = Math.sqrt( contersLen*contersLen + d*d );

		double percentChange = 0;
		
		// Any point farther than the radius from the infinite line gets 0.
		if( d > m_radius ){
			return 0;
		} else if( outerlen < outerSide ){
			percentChange = AbstractEffect.getPercentChange((int)d, (int)m_radius, zoneType);
		} else{
			percentChange = AbstractEffect.getPercentChange((int)(innerlen), (int)m_radius, zoneType);
		}
		
		return percentChange;
	}
	

	public void paint( IGraphic graph, Point m_p1, Point m_p2, Point m_p3 ){
			graph.setColor(250, 0, 0);
			
			paintLine(graph, m_p1, m_p2);
			
			if( m_p3 != null ){
				Point mitte = new Point((m_p1.x + m_p2.x) / 2,(m_p1.y + m_p2.y) / 2);

				paintLine( graph, mitte, m_p3);
										
				Point v12 = new Point( m_p1.x - m_p3.x, m_p1.y - m_p3.y);
				Point perpVec = new Point( m_p1.x - m_p2.x, m_p1.y - m_p2.y);
				
				double len = Math.abs(perpVec.distance(new Point(0,0)));
				
				double nx = -perpVec.y / len;
				double ny = perpVec.x / len;
				
				// The preview also overwrites m_radius from the live points; setZoneProp
				// recomputes it when the shape is stored.
				m_radius = this.getDistanceLinePoint( m_p1, m_p2, m_p3);
				nx *= m_radius;
				ny *= m_radius;
				Point n = new Point( (int)nx, (int)ny );

				// The opposite offset, so the band extends the radius on both sides of the
				// segment.
				Point p2n = new Point(-(int)nx, -(int)ny );
				
				Point sp = getTranslatedPoint( m_p1, n);
				Point ep = getTranslatedPoint( m_p2, n);
				Point sm = getTranslatedPoint( m_p1, p2n);
				Point em = getTranslatedPoint( m_p2, p2n);
				
				paintLine( graph, sp, ep);
				paintLine( graph, sm, em);
				paintLine( graph, sm, sp);
				paintLine( graph, ep, em);
				
				double r = m_radius*2;

			}
			
		
	}
	
	private Point getTranslatedPoint( Point m_p1, Point translationDirection ){
		// Works on a clone so that translating never moves the caller's point.
		Point newPoint = (Point)m_p1.clone();
		newPoint.translate( translationDirection.x, translationDirection.y );
		return newPoint;
	}
	
	public void paintLine(IGraphic graph, Point p1, Point p2){
		graph.drawLine( p1.x, p1.y, p2.x, p2.y );
	}

	public void paint( IGraphic graph ){
		graph.setColor(200, 0, 0);

		// Stored endpoints are image coordinates and are zoomed to screen before drawing.
		Point sp = getZoomedPoint( m_p1 );
		Point ep = getZoomedPoint( m_p2 );
		
		paintLine(graph, sp, ep);
		
		if( m_p3 != null ){
			
			Point p1 	= m_p1;
			Point p2 	= m_p2;
			Point cursor = m_p3;
			
			
			// The stored offset is zoomed like a point, which scales its length by the zoom
			// factor.
			Point n	  = getZoomedPoint( m_vecPerp12D );
			Point p2n  = getZoomedPoint( new Point(-m_vecPerp12D.x, -m_vecPerp12D.y) );
			
			Point sp1 = getTranslatedPoint( getZoomedPoint(p1), n);
			Point ep1 = getTranslatedPoint( getZoomedPoint(p2), n);
			Point sp2 = getTranslatedPoint( getZoomedPoint(p1), p2n);
			Point ep2 = getTranslatedPoint( getZoomedPoint(p2), p2n);
			
			paintLine( graph, sp1, ep1);
			paintLine( graph, sp2, ep2);
			paintLine( graph, sp2, sp1);
			paintLine( graph, ep1, ep2);
			}
			
		
		
	}
	
	public boolean isReady(){
		if( m_radius == -1 || Double.isNaN(m_radius) || m_p1 == null || m_p2 == null || m_p3 == null ){
			return false;
		} else{ 					 
			return true;
		}
	}
	
	public void invalidZone(){
		m_p1 = null;
		m_p2 = null;
		m_p3 = null;
		m_radius = -1;
	}
	
	public boolean isWaitingForNewClick(){
		// The zone keeps asking for clicks until all three points and a valid radius are set.
		return !isReady();
	}
	
	

}
