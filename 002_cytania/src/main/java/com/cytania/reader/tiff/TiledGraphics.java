/*
 * Presents a grid of GraphicsTile objects as one Graphics2D canvas. Setters such as setColor,
 * translate or clip only record values in a shared GraphicsState. Each drawing call asks a tile
 * enumeration for the tiles its bounds overlap, pushes that state into each tile with applyState,
 * and repeats the call with coordinates moved into the tile's own space using the origin from
 * getBounds. Questions about fonts and devices go to the first tile whose changed() is true, or
 * else to the first tile.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.DRectangle;
import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Map;

/**
 * The class is abstract, so a subclass supplies the rest of Graphics2D (for example create and
 * dispose). All tiles share the tw by th cell size, and a global point (x, y) belongs to column x
 * / tw and row y / th.
 */
public abstract class TiledGraphics extends Graphics2D {
	TG_Controller controller;
	/**
	 * Tiles indexed as [row][column], so lookups are tileGraphics[ty][tx].
	 */
	protected GraphicsTile[][] tileGraphics;
	/**
	 * The same tiles in row-major order: the tile at row r and column c sits at index r *
	 * tilesAcross + c, and index 0 is the top-left tile used as the fallback in the query methods.
	 */
	protected GraphicsTile[] etg;
	RenderingHints renderingHints;
	protected final int tilesDown, tilesAcross, tw, th;
	protected int  tcount;
	int offsetX, offsetY;
	/**
	 * Pen state applied to every tile before it draws; it stays null until the end of the main
	 * constructor.
	 */
	GraphicsState state;
	public TiledGraphics(TG_Controller controller, int tilesAcross, int tilesDown, int tw, int th) {
		this.tilesAcross = tilesAcross;
		this.tilesDown = tilesDown;
		this.tw = tw;
		this.th = th;
		this.controller = controller;
		tileGraphics = new GraphicsTile[this.tilesDown][this.tilesAcross];
		tcount = this.tilesAcross * this.tilesDown;
		etg = new GraphicsTile[tcount];
		// Here i walks rows and j walks columns, so k fills etg in the same row-major order that
		// tileGraphics uses.
		for (int i = 0, k = 0; i < this.tilesDown; i++) {
			for (int j = 0; j < this.tilesAcross; j++) {
				GraphicsTile gt = createTile(i, j);
				tileGraphics[i][j] = gt;
				etg[k++] = gt;
			}
		}
		// This runs last on purpose: GraphicsState(Graphics2D) reads this object's getters while
		// state is still null, so it picks up their fallbacks (black colour, paint and background,
		// a default BasicStroke, a 12 point plain font, an identity transform, no clip and no
		// composite).
		state = new GraphicsState(this);
	}
	protected TiledGraphics(TiledGraphics other) {
		this.controller = other.controller;
		this.tilesDown = other.tilesDown;
		this.tilesAcross = other.tilesAcross;
		this.tw = other.tw;
		this.th = other.th;
		this.offsetX = other.offsetX;
		this.offsetY = other.offsetY;
		// The state goes through GraphicsState's copy constructor, so the transform and clip are
		// new objects and changing them on the copy leaves the original's untouched.
		this.state = new GraphicsState(other.state);
	}
	/**
	 * Takes (row, column) but hands the controller (column, row), which is the order
	 * controller.open expects here.
	 */
	protected GraphicsTile createTile(int ty, int tx) {
		return controller.open(tx, ty);
	}
	/**
	 * Integer division truncates toward zero. For example, with tw = 256, x = 300 gives column 1
	 * and x = -10 gives column 0.
	 */
	int tileColumn(int x) {
		return x / tw;
	}
	int tileRow(int y) {
		return y / th;
	}
	protected GraphicsTile getTile(int tileIndex) {
		return etg[tileIndex];
	}
	protected GraphicsTile getTile(int tx, int ty) {
		return tileGraphics[ty][tx];
	}
	@Override
  	public void addRenderingHints(Map<?, ?> hints) {
		// renderingHints is only created here, seeded with the default antialiasing entry before
		// the caller's hints are added. The get, set and replace methods below use it as is.
		if (renderingHints == null) {
			renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			renderingHints.putAll(hints);
		}
		else {
			renderingHints.putAll(hints);
		}
	}
	@Override
  	public void clip(Shape s) {
		// The first clip is stored as the given shape. Later clips narrow it through Area
		// intersection, so the stored clip is then an Area.
		if (state.clip == null) {
			state.clip = s;
		}
		else {
			Area a = new Area(state.clip);
			a.intersect(new Area(s));
			state.clip = a;
		}
	}
	@Override
  	public void draw(Shape s) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(s); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			IRectangle tr = tg.getBounds();
			// Each tile gets the full state first, then a temporary translation by its bounds
			// origin. The translation is undone afterwards so the next call starts from the tile's
			// transform as applyState left it.
			tg.applyState(state);
			tg.translate(tr.x, tr.y);
			tg.draw(s);
			tg.translate(-tr.x, -tr.y);
		}
	}
	@Override
  	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// The glyphs' visual bounds are relative to the baseline origin, so (x, y) is added before
		// truncating to ints. A partly covered edge pixel can therefore fall outside the rectangle
		// used to choose tiles.
		Rectangle2D re = g.getVisualBounds();
		IRectangle r = new IRectangle((int) (re.getX() + x), (int) (re.getY() + y), (int) (re.getWidth()),
		    (int) (re.getHeight()));
		for (Enumeration<GraphicsTile> st = tileEnumeration(r); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawGlyphVector(g, x - tr.x, y - tr.y);
		}
	}
	@Override
  	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// getWidth(null) and getHeight(null) give the image size only if it is already known. The
		// size rectangle is mapped through xform so rotated or scaled images reach every tile they
		// cover.
		Shape s = xform.createTransformedShape(new Rectangle(img.getWidth(null), img.getHeight(null)));
		for (Enumeration<GraphicsTile> st = tileEnumeration(s); st.hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			gt.applyState(state);
			IRectangle tr = gt.getBounds();
			// Each tile gets its own clone, so the caller's xform is never modified and one tile's
			// offset does not carry over to the next.
			AffineTransform t = (AffineTransform) xform.clone();
			t.translate(-tr.x, -tr.y);
			gt.drawImage(img, t, null);
		}
		// Always reports true, and tiles are given a null observer whatever the caller passed.
		return true;
	}
	@Override
  	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, img.getWidth(), img.getHeight())); st
		    .hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			gt.applyState(state);
			IRectangle tr = gt.getBounds();
			gt.drawImage(img, op, x - tr.x, y - tr.y);
		}
	}
	@Override
  	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}
	@Override
  	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(xform.createTransformedShape(new Rectangle(img.getWidth(),
		    img.getHeight()))); st.hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			gt.applyState(state);
			IRectangle tr = gt.getBounds();
			AffineTransform t = (AffineTransform) xform.clone();
			t.translate(-tr.x, -tr.y);
			gt.drawRenderedImage(img, t);
		}
	}
	@Override
  	public void drawString(String s, int x, int y) {
		// The tile holding the start point (x, y) draws first, and its font metrics then size the
		// rest of the string. A start point outside the grid throws ArrayIndexOutOfBoundsException
		// here.
		int tx = tileColumn(x), ty = tileRow(y);
		GraphicsTile tg = tileGraphics[ty][tx];
		tg.applyState(state);
		IRectangle tr = tg.getBounds();
		tg.drawString(s, x - tr.x, y - tr.y);
		FontMetrics fm = tg.getFontMetrics();
		int fw = fm.stringWidth(s), fh = fm.getHeight();
		// The rectangle runs from the baseline up by one line height and across the measured
		// width. For example, with tw = 256, x = 250 and a 20 pixel wide string, columns 0 and 1
		// are visited. The tile already drawn is skipped by its tx/ty, so it is not painted twice.
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y - fh, fw, fh)); st
		    .hasMoreElements();) {
			tg = st.nextElement();
			tg.applyState(state);
			if (tg.tx == tx && tg.ty == ty) continue;
			tr = tg.getBounds();
			tg.drawString(s, x - tr.x, y - tr.y);
		}
	}
	@Override
  	public void drawString(String s, float x, float y) {
		// Rounds to the nearest pixel (10.6 becomes 11), while the AttributedCharacterIterator
		// float overload below truncates (10.6 becomes 10).
		drawString(s, Math.round(x), Math.round(y));
	}
	@Override
  	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		int tx = tileColumn(x), ty = tileRow(y);
		GraphicsTile tg = tileGraphics[ty][tx];
		tg.applyState(state);
		Font f = getFont();
		IRectangle tr = tg.getBounds();
		tg.drawString(iterator, x - tr.x, y - tr.y);
		FontMetrics fm = tg.getFontMetrics();
		// Bounds are measured over the whole iterator range (0 to getEndIndex) using the first
		// tile's metrics and context. They are then moved by (x, y) and shifted up one more height
		// before being rounded to an integer rectangle for tile selection.
		Rectangle2D br = fm.getStringBounds(iterator, 0, iterator.getEndIndex(), tg);
		DRectangle r = new DRectangle(br.getX() + x, br.getY() + y - br.getHeight(), br.getWidth(), br.getHeight());
		IRectangle r1 = r.getIntegerInstance();
		for (Enumeration<GraphicsTile> st = tileEnumeration(r1); st.hasMoreElements();) {
			tg = st.nextElement();
			tg.applyState(state);
			if (tg.tx == tx && tg.ty == ty) continue;
			tr = tg.getBounds();
			// Sets the font again on each extra tile, because the text's attributes may change a
			// tile's font while drawing.
			tg.setFont(f);
			tg.drawString(iterator, x - tr.x, y - tr.y);
		}
	}
	@Override
  	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		drawString(iterator, (int) x, (int) y);
	}
	@Override
  	public void fill(Shape s) {
		// Tiles are chosen from the integer bounding box of the shape, so a tile inside the box
		// but outside a concave shape still receives the call.
		Rectangle r = s.getBounds();
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(r.x, r.y, r.width, r.height)); st
		    .hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(tr.x, tr.y);
			tg.fill(s);
			tg.translate(-tr.x, -tr.y);
		}
	}
	@Override
  	public Color getBackground() {
		// Like the other getters, this checks for a null state because the constructor reads these
		// values before state exists.
		if (state != null) return state.background;
		return Color.black;
	}
	@Override
  	public Composite getComposite() {
		if (state != null) return state.composite;
		return null;
	}
	@Override
  	public GraphicsConfiguration getDeviceConfiguration() {
		// Asks the first tile reporting changed(), falling back to tile 0. The same rule answers
		// getFontRenderContext and getFontMetrics.
		for (Enumeration<GraphicsTile> st = tileEnumeration(); st.hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			if (gt.changed()) return gt.getDeviceConfiguration();
		}
		return etg[0].getDeviceConfiguration();
	}
	/**
	 * Three ways to visit tiles: every tile, tiles overlapping an integer rectangle, or tiles
	 * touched by a shape.
	 */
	public Enumeration<GraphicsTile> tileEnumeration() {
		return new TileEnumeration(this);
	}
	public Enumeration<GraphicsTile> tileEnumeration(IRectangle bounds) {
		return new RectTileEnumeration(this, bounds);
	}
	public Enumeration<GraphicsTile> tileEnumeration(Shape shape) {
		return new ShapeTileEnumeration(this, shape);
	}
	@Override
	public FontRenderContext getFontRenderContext() {
		for (Enumeration<GraphicsTile> st = tileEnumeration(); st.hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			if (gt.changed()) return gt.getFontRenderContext();
		}
		return etg[0].getFontRenderContext();
	}
	@Override
  	public Paint getPaint() {
		if (state != null) return state.paint;
		return Color.black;
	}
	@Override
  	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return renderingHints.get(hintKey);
	}
	@Override
  	public RenderingHints getRenderingHints() {
		return renderingHints;
	}
	@Override
  	public Stroke getStroke() {
		if (state != null) return state.stroke;
		return new BasicStroke();
	}
	@Override
  	public AffineTransform getTransform() {
		// Returns the live transform, not a copy, so a caller that changes the returned object
		// changes the transform later applied to every tile.
		if (state != null) return state.transform;
		return new AffineTransform();
	}
	@Override
  	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// Always false, whatever the rectangle or shape.
		return false;
	}
	@Override
  	public void rotate(double theta) {
		state.transform.rotate(theta);
	}
	@Override
  	public void rotate(double theta, double x, double y) {
		// Moves the origin to (x, y), rotates, then moves back, so the rotation pivots on (x, y)
		// and not on the current origin.
		translate(x, y);
		rotate(theta);
		translate(-x, -y);
	}
	@Override
  	public void scale(double sx, double sy) {
		state.transform.scale(sx, sy);
	}
	@Override
  	public void setBackground(Color color) {
		state.background = color;
	}
	@Override
  	public void setComposite(Composite comp) {
		state.composite = comp;
	}
	@Override
  	public void setPaint(Paint paint) {
		state.paint = paint;
	}
	@Override
  	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		renderingHints.put(hintKey, hintValue);
	}
	@Override
  	public void setRenderingHints(Map<?, ?> hints) {
		renderingHints.clear();
		// Replaces the hints by clearing then refilling the existing RenderingHints object, so
		// anything holding getRenderingHints() sees the new contents.
		renderingHints.putAll(hints);
	}
	@Override
  	public void setStroke(Stroke s) {
		state.stroke = s;
	}
	@Override
  	public void setTransform(AffineTransform Tx) {
		// Stores the caller's object, not a copy. A null argument resets to identity, so
		// state.transform is never null afterwards, which the rotate, scale and translate methods
		// depend on.
		if (Tx != null) state.transform = Tx;
		else state.transform = new AffineTransform();
	}
	@Override
  	public void shear(double shx, double shy) {
		state.transform.shear(shx, shy);
	}
	@Override
  	public void transform(AffineTransform Tx) {
		// concatenate applies Tx before the existing transform, matching Graphics2D.transform.
		state.transform.concatenate(Tx);
	}
	@Override
  	public void translate(int x, int y) {
		state.transform.translate(x, y);
	}
	@Override
  	public void translate(double tx, double ty) {
		state.transform.translate(tx, ty);
	}
	@Override
  	public void clearRect(int x, int y, int width, int height) {
		// Unlike the drawing calls, this skips applyState, so each tile clears under its own
		// state. Only the origin is shifted per tile.
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			IRectangle tr = tg.getBounds();
			tg.clearRect(x - tr.x, y - tr.y, width, height);
		}
	}
	@Override
  	public void clipRect(int x, int y, int width, int height) {
		// Follows the same intersection rule as clip(Shape).
		Rectangle r = new Rectangle(x, y, width, height);
		if (state.clip != null) {
			Area a = new Area(state.clip);
			a.intersect(new Area(r));
			state.clip = a;
		}
		else state.clip = r;
	}
	@Override
  	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}
	@Override
  	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			// Here the tile's origin is moved and the original global coordinates are passed
			// unchanged, unlike drawOval, which subtracts the origin from the arguments. The move
			// is reversed after the call.
			tg.translate(-tr.x, -tr.y);
			tg.drawArc(x, y, width, height, startAngle, arcAngle);
			tg.translate(tr.x, tr.y);
		}
	}
	@Override
  	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// Chooses tiles from the image's own size at (x, y). Tiles get a null observer, and the
		// result is always true.
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, img.getWidth(null), img.getHeight(null))); st
		    .hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(-tr.x, -tr.y);
			tg.drawImage(img, x, y, null);
			tg.translate(tr.x, tr.y);
		}
		return true;
	}
	@Override
  	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, img.getWidth(null), img.getHeight(null))); st
		    .hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(-tr.x, -tr.y);
			tg.drawImage(img, x, y, bgcolor, null);
			tg.translate(tr.x, tr.y);
		}
		return true;
	}
	@Override
  	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(-tr.x, -tr.y);
			tg.drawImage(img, x, y, width, height, null);
			tg.translate(tr.x, tr.y);
		}
		return true;
	}
	@Override
  	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(-tr.x, -tr.y);
			tg.drawImage(img, x, y, width, height, bgcolor, null);
			tg.translate(tr.x, tr.y);
		}
		return true;
	}
	@Override
  	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
	    ImageObserver observer) {
		// Tiles are chosen from a rectangle built from the two destination corners. Only
		// destination points move into tile space; source coordinates refer to the image and stay
		// the same.
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(new IPoint(dx1, dy1), new IPoint(dx2,
		    dy2))); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawImage(img, dx1 - tr.x, dy1 - tr.y, dx2 - tr.x, dy2 - tr.y, sx1, sy1, sx2, sy2, observer);
		}
		return true;
	}
	@Override
  	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
	    Color bgcolor, ImageObserver observer) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(new IPoint(dx1, dy1), new IPoint(dx2,
		    dy2))); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawImage(img, dx1 - tr.x, dy1 - tr.y, dx2 - tr.x, dy2 - tr.y, sx1, sy1, sx2, sy2, bgcolor, observer);
		}
		return true;
	}
	@Override
  	public void drawLine(int x1, int y1, int x2, int y2) {
		// Tiles are chosen from the box spanned by the two end points, so a diagonal line also
		// visits tiles in the box that it never crosses.
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(new IPoint(x1, y1), new IPoint(x2, y2))); st
		    .hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawLine(x1 - tr.x, y1 - tr.y, x2 - tr.x, y2 - tr.y);
		}
	}
	@Override
  	public void drawOval(int x, int y, int width, int height) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawOval(x - tr.x, y - tr.y, width, height);
		}
	}
	@Override
  	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Draws nPoints - 1 connecting segments, then closes the outline from the first point to
		// the last. A triangle gives segments 0-1, 1-2 and 0-2. With nPoints = 0, reading
		// xPoints[-1] throws.
		for (int i = 0; i < nPoints - 1; i++) {
			drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
		}
		drawLine(xPoints[0], yPoints[0], xPoints[nPoints - 1], yPoints[nPoints - 1]);
	}
	@Override
  	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Draws nothing when nPoints is below 2, and does not close the path.
		for (int i = 0; i < nPoints - 1; i++) drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
	}
	@Override
  	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.drawRoundRect(x - tr.x, y - tr.y, width, height, arcWidth, arcHeight);
		}
	}
	@Override
  	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.translate(-tr.x, -tr.y);
			tg.fillArc(x, y, width, height, startAngle, arcAngle);
			tg.translate(tr.x, tr.y);
		}
	}
	@Override
  	public void fillOval(int x, int y, int width, int height) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.fillOval(x - tr.x, y - tr.y, width, height);
		}
	}
	@Override
  	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Goes through fill(Shape) so the polygon is treated as one shape and not as separate
		// segments.
		fill(new Polygon(xPoints, yPoints, nPoints));
	}
	@Override
  	public void fillRect(int x, int y, int width, int height) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.fillRect(x - tr.x, y - tr.y, width, height);
		}
	}
	@Override
  	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(new IRectangle(x, y, width, height)); st.hasMoreElements();) {
			GraphicsTile tg = st.nextElement();
			tg.applyState(state);
			IRectangle tr = tg.getBounds();
			tg.fillRoundRect(x - tr.x, y - tr.y, width, height, arcWidth, arcHeight);
		}
	}
	@Override
  	public Shape getClip() {
		if (state != null) return state.clip;
		return null;
	}
	@Override
  	public Rectangle getClipBounds() {
		// Unlike getClip, this reads state without a null check, so it relies on the constructor
		// having finished.
		if (state.clip != null) return state.clip.getBounds();
		return null;
	}
	@Override
  	public Color getColor() {
		if (state != null) return state.color;
		return Color.black;
	}
	@Override
  	public Font getFont() {
		if (state != null) return state.font;
		return new Font(defaultFontName, Font.PLAIN, 12);
	}
	@Override
  	public FontMetrics getFontMetrics(Font f) {
		for (Enumeration<GraphicsTile> st = tileEnumeration(); st.hasMoreElements();) {
			GraphicsTile gt = st.nextElement();
			if (gt.changed()) return gt.getFontMetrics(f);
		}
		return etg[0].getFontMetrics(f);
	}
	@Override
  	public void setClip(Shape clip) {
		state.clip = clip;
	}
	@Override
  	public void setClip(int x, int y, int width, int height) {
		state.clip = new Rectangle(x, y, width, height);
	}
	@Override
  	public void setColor(Color c) {
		state.color = c;
	}
	@Override
  	public void setFont(Font font) {
		state.font = font;
	}
	@Override
  	public void setPaintMode() {
		// A null xorColor means normal paint mode, and setXORMode stores the XOR colour. Tiles get
		// both through applyState.
		state.xorColor = null;
	}
	@Override
  	public void setXORMode(Color c1) {
		state.xorColor = c1;
	}
	private final static String defaultFontName = "";
	/**
	 * One snapshot of pen settings shared by all tiles. Its fields are package-visible so
	 * TiledGraphics can set them directly without going through tiles.
	 */
	protected static class GraphicsState {
		Color color;
		Color background;
		Composite composite;
		Paint paint;
		Stroke stroke;
		Font font;
		AffineTransform transform = new AffineTransform();
		Shape clip;
		Color xorColor;
		GraphicsState() {
		}
		/**
		 * Copies the transform and the clip so the two states change independently. The clip is
		 * always copied as an Area, even when the source clip was a Rectangle.
		 */
		GraphicsState(GraphicsState other) {
			this.color = other.color;
			this.background = other.background;
			this.composite = other.composite;
			this.paint = other.paint;
			this.stroke = other.stroke;
			this.font = other.font;
			this.transform = new AffineTransform(other.transform);
			this.xorColor = other.xorColor;
			if (other.clip != null) {
				clip = new Area(other.clip);
			}
		}
		/**
		 * Reads the Graphics2D getters in turn. xorColor is not read, so it starts as null, which
		 * means paint mode. The transform and clip objects are taken as returned, without a copy.
		 */
		GraphicsState(Graphics2D g) {
			color = g.getColor();
			background = g.getBackground();
			composite = g.getComposite();
			paint = g.getPaint();
			stroke = g.getStroke();
			font = g.getFont();
			transform = g.getTransform();
			clip = g.getClip();
		}
	}
}
