/*
 * Records Java2D drawing calls as a list of operator objects instead of rendering them, so the
 * list can be replayed elsewhere through enumerateOps. Each drawing, clipping, transform or
 * setting call builds one operator and passes it to add, which appends it in call order. State
 * queries such as getColor, getFont, getTransform or getFontMetrics are answered by a small
 * scratch Graphics2D. Operators implementing GraphicsSetting are also applied to that scratch
 * Graphics2D, and scale updates it directly. copyArea records nothing, create always throws, and
 * hit always answers false.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Enumeration;
import java.util.Map;

public class DeferredGraphics extends Graphics2D {
	/**
	 * Recorded operators in call order; replay order must match it because settings and transforms
	 * affect only the operators after them.
	 */
	Vector ops = new Vector();
	/**
	 * Scratch 10x10 image whose only role is to supply the Graphics2D below; nothing recorded is
	 * ever drawn into it.
	 */
	BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	/**
	 * Scratch context that holds current state for the getters and for draw, which reads its
	 * stroke.
	 */
	Graphics2D graphics = image.createGraphics();

	/**
	 * Returns the recorded operators in the order they were added.
	 */
	protected Enumeration<GraphicsOperator> enumerateOps() {
		return ops.elements();
	}

	/**
	 * Central sink for every recorded call. Settings are also applied to the scratch graphics at
	 * offset 0,0, so later getters and stroke-based outlines see them.
	 */
	protected void add(GraphicsOperator op) {
		ops.add(op);
		if (op instanceof GraphicsSetting) {
			GraphicsSetting setting = (GraphicsSetting) op;
			setting.applyTransform(graphics, 0, 0);
		}
	}

	@Override
	public void addRenderingHints(Map hints) {
		MapRenderingHintsOp op = new MapRenderingHintsOp(hints);
		add(op);
	}

	@Override
	public void draw(Shape s) {
		// The outline is turned into a filled shape with the stroke current in the scratch
		// graphics when draw is called. A stroke set later does not change outlines already
		// recorded.
		ShapeFillOperator fo = new ShapeFillOperator(graphics.getStroke().createStrokedShape(s));
		add(fo);
	}

	@Override
	public void drawGlyphVector(GlyphVector g, float x, float y) {
		GlyphVectorOp op = new GlyphVectorOp(g, x, y);
		add(op);
	}

	@Override
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		ImageTransformOp op = new ImageTransformOp(img, xform);
		add(op);
		// Returns true because the image is only stored, never loaded or drawn here, so the
		// observer is never needed.
		return true;
	}

	@Override
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// The filter runs right away and only its result is recorded. A null op records the image
		// unchanged.
		if (op != null) {
			img = op.filter(img, null);
		}
		ImageDrawOp idop = new ImageDrawOp(img, x, y);
		add(idop);
	}

	@Override
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		RenderedImageOperator op = new RenderedImageOperator(img, xform);
		add(op);
	}

	@Override
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		RenderedImageOperator op = new RenderedImageOperator(img, xform);
		add(op);
	}

	@Override
	public void drawString(String str, int x, int y) {
		TextOp op = new TextOp(str, x, y);
		add(op);
	}

	@Override
	public void drawString(String s, float x, float y) {
		// Float coordinates are cast to int, which truncates toward zero: 3.9 becomes 3 and -0.5
		// becomes 0.
		TextOp op = new TextOp(s, (int) x, (int) y);
		add(op);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		TextOp op = new TextOp(iterator, x, y);
		add(op);
	}

	@Override
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		TextOp op = new TextOp(iterator, (int) x, (int) y);
		add(op);
	}

	@Override
	public void fill(Shape s) {
		ShapeFillOperator fo = new ShapeFillOperator(s);
		add(fo);
	}

	@Override
	public Color getBackground() {
		return graphics.getBackground();
	}

	@Override
	public Composite getComposite() {
		return graphics.getComposite();
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return graphics.getDeviceConfiguration();
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return graphics.getFontRenderContext();
	}

	@Override
	public Paint getPaint() {
		return graphics.getPaint();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return graphics.getRenderingHint(hintKey);
	}

	@Override
	public RenderingHints getRenderingHints() {
		return graphics.getRenderingHints();
	}

	@Override
	public Stroke getStroke() {
		return graphics.getStroke();
	}

	@Override
	public AffineTransform getTransform() {
		return graphics.getTransform();
	}

	@Override
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// No hit testing is done; every rectangle is reported as not hit.
		return false;
	}

	@Override
	public void rotate(double theta) {
		// The one-argument form rotates about the origin, passed as the pivot 0,0.
		RotateOperator op = new RotateOperator(theta, 0.0, 0.0);
		add(op);
	}

	@Override
	public void rotate(double theta, double x, double y) {
		RotateOperator op = new RotateOperator(theta, x, y);
		add(op);
	}

	@Override
	public void scale(double sx, double sy) {
		ScaleOperator op = new ScaleOperator(sx, sy);
		add(op);
		// apply to local Graphics
		graphics.scale(sx, sy);
	}

	@Override
	public void setBackground(Color color) {
		BackgroundColorSetting op = new BackgroundColorSetting(color);
		add(op);
	}

	@Override
	public void setComposite(Composite comp) {
		CompositeSetting op = new CompositeSetting(comp);
		add(op);
	}

	@Override
	public void setPaint(Paint paint) {
		PaintSetting op = new PaintSetting(paint);
		add(op);
	}

	@Override
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		RenderingHintOp op = new RenderingHintOp(hintKey, hintValue);
		add(op);
	}

	@Override
	public void setRenderingHints(Map hints) {
		RenderingHintsMapOp op = new RenderingHintsMapOp(hints);
		add(op);
	}

	@Override
	public void setStroke(Stroke s) {
		StrokeOp op = new StrokeOp(s);
		add(op);
	}

	@Override
	public void setTransform(AffineTransform Tx) {
		TransformOp op = new TransformOp(Tx);
		add(op);
	}

	@Override
	public void shear(double shx, double shy) {
		ShearOp op = new ShearOp(shx, shy);
		add(op);
	}

	@Override
	public void transform(AffineTransform Tx) {
		TransformOp op = new TransformOp(Tx);
		add(op);
	}

	@Override
	public void translate(int x, int y) {
		TranslateOp op = new TranslateOp(x, y);
		add(op);
	}

	@Override
	public void translate(double tx, double ty) {
		// Offsets are truncated to int like the float drawString forms, so 2.7 becomes 2.
		TranslateOp op = new TranslateOp((int) tx, (int) ty);
		add(op);
	}

	@Override
	public void clearRect(int x, int y, int width, int height) {
		RectOp op = new RectOp(x, y, width, height);
		add(op);
	}

	@Override
	public void clipRect(int x, int y, int width, int height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		clip(rect);
	}

	@Override
	public void clip(Shape s) {
		ClipOperator op = new ClipOperator(s);
		add(op);
	}

	@Override
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		// Copying an area cannot be recorded; a message is printed and nothing is added to the
		// list.
		Debug.print(decodedStrings[0], System.out);
	}

	@Override
	public Graphics create() {
		// Sub-contexts are not supported; every call throws an Error.
		throw new Error(decodedStrings[1]);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		IRectangle rect = new IRectangle(x, y, width, height);
		ArcOperator op = new ArcOperator(rect, startAngle, arcAngle);
		add(op);
	}

	@Override
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		ImageOp op = new ImageOp(img, x, y);
		add(op);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		ImageOp op = new ImageOp(img, x, y, bgcolor);
		add(op);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		ImageOp op = new ImageOp(img, x, y, width, height);
		add(op);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		ImageOp op = new ImageOp(img, x, y, width, height, bgcolor);
		add(op);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		ImageOp op = new ImageOp(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2);
		add(op);
		return true;
	}

	@Override
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		ImageOp op = new ImageOp(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor);
		add(op);
		return true;
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2) {
		LineOp op = new LineOp(x1, y1, x2, y2);
		add(op);
	}

	@Override
	public void drawOval(int x, int y, int width, int height) {
		OvalOp op = new OvalOp(x, y, width, height);
		add(op);
	}

	@Override
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Adds one line per pair of neighbouring points. With 3 points this gives segments 0-1 and
		// 1-2, and the closing line below makes 3.
		for (int i = 0; i < nPoints - 1; i++) {
			int x1 = xPoints[i];
			int y1 = yPoints[i];
			int x2 = xPoints[i + 1];
			int y2 = yPoints[i + 1];
			LineOp op = new LineOp(x1, y1, x2, y2);
			add(op);
		}
		// last segment connects to point 0
		LineOp op = new LineOp(xPoints[0], yPoints[0], xPoints[nPoints - 1], yPoints[nPoints - 1]);
		add(op);
	}

	@Override
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Like drawPolygon without the closing line: n points give n-1 lines, and 0 or 1 points
		// give none.
		for (int i = 0; i < nPoints - 1; i++) {
			int x1 = xPoints[i];
			int y1 = yPoints[i];
			int x2 = xPoints[i + 1];
			int y2 = yPoints[i + 1];
			LineOp op = new LineOp(x1, y1, x2, y2);
			add(op);
		}
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		RoundRectOperator op = new RoundRectOperator(x, y, width, height, arcWidth, arcHeight);
		add(op);
	}

	@Override
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		IRectangle rect = new IRectangle(x, y, width, height);
		ArcOperator op = new ArcOperator(rect, startAngle, arcAngle);
		add(op);
	}

	@Override
	public void fillOval(int x, int y, int width, int height) {
		FilledOvalOp op = new FilledOvalOp(x, y, width, height);
		add(op);
	}

	@Override
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Only the first nPoints entries of each array are used, and the whole polygon is recorded
		// as one filled shape.
		Polygon p = new Polygon(xPoints, yPoints, nPoints);
		ShapeFillOperator op = new ShapeFillOperator(p);
		add(op);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		FilledRectOp op = new FilledRectOp(x, y, width, height);
		add(op);
	}

	@Override
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		FillRoundRectOp op = new FillRoundRectOp(x, y, width, height, arcWidth, arcHeight);
		add(op);
	}

	@Override
	public Shape getClip() {
		return graphics.getClip();
	}

	@Override
	public Rectangle getClipBounds() {
		return graphics.getClipBounds();
	}

	@Override
	public Color getColor() {
		return graphics.getColor();
	}

	@Override
	public Font getFont() {
		return graphics.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font f) {
		return graphics.getFontMetrics(f);
	}

	@Override
	public void setClip(Shape clip) {
		SetClipOperator op = new SetClipOperator(clip);
		add(op);
	}

	@Override
	public void setClip(int x, int y, int width, int height) {
		Rectangle rect = new Rectangle(x, y, width, height);
		// Delegates to setClip(Shape), so both forms record the same SetClipOperator.
		setClip(rect);
	}

	@Override
	public void setColor(Color c) {
		ColorSetting op = new ColorSetting(c);
		add(op);
	}

	@Override
	public void setFont(Font font) {
		FontSetting op = new FontSetting(font);
		add(op);
	}

	@Override
	public void setPaintMode() {
		PaintModeSetting op = new PaintModeSetting();
		add(op);
	}

	@Override
	public void setXORMode(Color color) {
		XorModeOp op = new XorModeOp(color);
		add(op);
	}
	
	/**
	 * Messages used by copyArea and create, built once by the static block below.
	 */
	private static final String[] decodedStrings;
	static {
		String[] s = new String[2];
		char[] chars;
		int value;
		int l;
		int j;
		
		chars = "".toCharArray();
		// Each character of the literal is XORed with one of five values, chosen by its index
		// modulo 5, and the result is interned into the array.
		for (j=0, l=chars.length; j<l; j++) {
			value = 0;
			switch (j % 5) {
			case 0:
				value = 0x48;
				break;
			case 1:
				value = 0x51;
				break;
			case 2:
				value = 0x29;
				break;
			case 3:
				value = 0x07;
				break;
			case 4:
				value = 0x36;
				break;
			}
			chars[j] = (char)(chars[j] ^ value);
		}
		s[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (j=0, l=chars.length; j<l; j++) {
			value = 0;
			switch (j % 5) {
			case 0:
				value = 0x48;
				break;
			case 1:
				value = 0x51;
				break;
			case 2:
				value = 0x29;
				break;
			case 3:
				value = 0x07;
				break;
			case 4:
				value = 0x36;
				break;
			}
			chars[j] = (char)(chars[j] ^ value);
		}
		s[1] = new String(chars).intern();

		decodedStrings = s;
	}
}
