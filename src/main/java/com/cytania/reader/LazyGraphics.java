/*
 * A Graphics2D whose every drawing, state and query call is forwarded to a Graphics2D supplied by
 * the subclass through initGraphics. Before forwarding, each method runs init, which fetches the
 * delegate and fires one shared ActionEvent to the listeners added through addActionListener.
 * Listeners are chained with AWTEventMulticaster. getRealGraphics exposes the delegate from the
 * most recent init without triggering it.
 */
package com.cytania.reader;

import java.awt.AWTEventMulticaster;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics which creates its delegate (underlying) graphics only when one of its methods is called.
 * Each call creates the delegate through initGraphics() and notifies the registered listeners.
 */
public abstract class LazyGraphics extends Graphics2D {

    /**
     * Null until the first addActionListener call; after that, either a single listener or a
     * multicaster chain.
     */
    ActionListener listener;
    /**
     * A single event is built per instance and reused for every notification; its source is this
     * object, and its command comes from the static initializer, which finishes before any
     * instance is created.
     */
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, LazyGraphics.command);
    /**
     * Replaced on each init; it stays null until the first forwarded call.
     */
    Graphics2D delegate;

    private static final String command;

    static {
        char[] cs = "".toCharArray();
        // XOR-decodes the encoded command literal
        for (int i = 0; i < cs.length; i++) {
            int k;
            // The key cycles through five fixed values, chosen by the character's index mod 5.
            switch (i % 5) {
                case 0:
                    k = 59;
                    break;
                case 1:
                    k = 41;
                    break;
                case 2:
                    k = 45;
                    break;
                case 3:
                    k = 35;
                    break;
                default:
                    k = 20;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        // Interned, so every instance's event carries the same String instance.
        command = new String(cs).intern();
    }

    /**
     * Protected: only a subclass can create one, and nothing is fetched here; the first delegate
     * is obtained by the first forwarded call.
     */
    protected LazyGraphics() {
    }

    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster.add returns the other argument when one side is null, so the first
        // add stores the listener itself and later adds build a chain that notifies every
        // listener.
        this.listener = AWTEventMulticaster.add(this.listener, listener);
    }

    /**
     * @return real Graphics to delegate to
     */
    protected abstract Graphics2D initGraphics();

    /**
     * Calls no initGraphics and fires no event; it returns null if no forwarded method has run
     * yet.
     */
    public Graphics2D getRealGraphics() {
        return delegate;
    }

    /**
     * The delegate is assigned before the event fires, so a listener calling getRealGraphics sees
     * the new delegate. The listener is called without a null check, so one must be added before
     * the first forwarded call.
     */
    protected void init() {
        delegate = initGraphics();
        listener.actionPerformed(event);
    }

    public void addRenderingHints(Map<?, ?> hints) {
        init();
        // State set through any setter lands on the current delegate; it carries over to the next
        // call only if initGraphics returns the same object again.
        delegate.addRenderingHints(hints);
    }

    public void clip(Shape s) {
        // Clipping is applied to whichever delegate init just returned.
        init();
        delegate.clip(s);
    }

    public void draw(Shape s) {
        init();
        // Like every drawing method, this fires the event before drawing, so listeners run before
        // the delegate paints.
        delegate.draw(s);
    }

    public void drawGlyphVector(GlyphVector g, float x, float y) {
        init();
        delegate.drawGlyphVector(g, x, y);
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
        init();
        // The delegate's result for an image still loading is passed back unchanged.
        return delegate.drawImage(img, xform, observer);
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        init();
        delegate.drawImage(img, op, x, y);
    }

    public void drawRenderableImage(RenderableImage image, AffineTransform xform) {
        init();
        delegate.drawRenderableImage(image, xform);
    }

    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
        init();
        delegate.drawRenderedImage(img, xform);
    }

    public void drawString(String s, int x, int y) {
        init();
        delegate.drawString(s, x, y);
    }

    public void drawString(String s, float x, float y) {
        init();
        delegate.drawString(s, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        init();
        delegate.drawString(iterator, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, float x, float y) {
        init();
        delegate.drawString(iterator, x, y);
    }

    public void fill(Shape s) {
        init();
        delegate.fill(s);
    }

    public Color getBackground() {
        // Getters run init too, so even reading a value fetches a delegate and notifies listeners.
        init();
        return delegate.getBackground();
    }

    public Composite getComposite() {
        init();
        return delegate.getComposite();
    }

    public GraphicsConfiguration getDeviceConfiguration() {
        // The device configuration is the delegate's; this class adds none of its own.
        init();
        return delegate.getDeviceConfiguration();
    }

    public FontRenderContext getFontRenderContext() {
        init();
        // Text measurement also goes through init, so measuring alone fires the event.
        return delegate.getFontRenderContext();
    }

    public Paint getPaint() {
        init();
        return delegate.getPaint();
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        init();
        return delegate.getRenderingHint(hintKey);
    }

    public RenderingHints getRenderingHints() {
        init();
        return delegate.getRenderingHints();
    }

    public Stroke getStroke() {
        init();
        return delegate.getStroke();
    }

    public AffineTransform getTransform() {
        init();
        return delegate.getTransform();
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
        // The hit test uses the current delegate's transform and stroke.
        init();
        return delegate.hit(rect, s, onStroke);
    }

    public void rotate(double theta) {
        // Transform calls change only the delegate returned by this init; later calls may act on
        // another delegate.
        init();
        delegate.rotate(theta);
    }

    public void rotate(double theta, double x, double y) {
        init();
        delegate.rotate(theta, x, y);
    }

    public void scale(double sx, double sy) {
        init();
        delegate.scale(sx, sy);
    }

    public void setBackground(Color color) {
        init();
        delegate.setBackground(color);
    }

    public void setComposite(Composite comp) {
        init();
        delegate.setComposite(comp);
    }

    public void setPaint(Paint paint) {
        init();
        delegate.setPaint(paint);
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        init();
        delegate.setRenderingHint(hintKey, hintValue);
    }

    public void setRenderingHints(Map<?, ?> hints) {
        init();
        delegate.setRenderingHints(hints);
    }

    public void setStroke(Stroke s) {
        init();
        delegate.setStroke(s);
    }

    public void setTransform(AffineTransform Tx) {
        // The transform is handed to the delegate as given.
        init();
        delegate.setTransform(Tx);
    }

    public void shear(double shx, double shy) {
        init();
        delegate.shear(shx, shy);
    }

    public void transform(AffineTransform Tx) {
        init();
        delegate.transform(Tx);
    }

    public void translate(int x, int y) {
        init();
        delegate.translate(x, y);
    }

    public void translate(double tx, double ty) {
        init();
        delegate.translate(tx, ty);
    }

    /* ------------ Graphics methods --------------------- */

    public void clearRect(int x, int y, int width, int height) {
        // The Graphics methods below follow the same pattern: init first, then forward.
        init();
        delegate.clearRect(x, y, width, height);
    }

    public void clipRect(int x, int y, int width, int height) {
        init();
        delegate.clipRect(x, y, width, height);
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        init();
        delegate.copyArea(x, y, width, height, dx, dy);
    }

    public Graphics create() {
        // Returns the delegate's copy, which is a plain Graphics rather than a LazyGraphics, so
        // drawing on it bypasses init and the listeners.
        init();
        return delegate.create();
    }

    public void dispose() {
        // Even dispose runs init first, so it fetches a delegate and fires the event before
        // disposing that delegate.
        init();
        delegate.dispose();
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        init();
        delegate.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        init();
        // The boolean from the delegate is returned unchanged to the caller.
        return delegate.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        init();
        return delegate.drawImage(img, x, y, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        init();
        return delegate.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        init();
        return delegate.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        init();
        return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        init();
        return delegate.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        init();
        delegate.drawLine(x1, y1, x2, y2);
    }

    public void drawOval(int x, int y, int width, int height) {
        init();
        delegate.drawOval(x, y, width, height);
    }

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
        init();
        // The coordinate arrays are passed through as they are.
        delegate.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
        init();
        delegate.drawPolyline(xPoints, yPoints, nPoints);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        init();
        delegate.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        init();
        delegate.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillOval(int x, int y, int width, int height) {
        init();
        delegate.fillOval(x, y, width, height);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        init();
        delegate.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillRect(int x, int y, int width, int height) {
        init();
        delegate.fillRect(x, y, width, height);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        init();
        delegate.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public Shape getClip() {
        init();
        // The clip returned is the delegate's.
        return delegate.getClip();
    }

    public Rectangle getClipBounds() {
        init();
        return delegate.getClipBounds();

    }

    public Color getColor() {
        init();
        return delegate.getColor();
    }

    public Font getFont() {
        init();
        // The font returned is the delegate's.
        return delegate.getFont();
    }

    public FontMetrics getFontMetrics(Font f) {
        init();
        // Font metrics come from the delegate after init.
        return delegate.getFontMetrics(f);
    }

    public void setClip(Shape clip) {
        init();
        delegate.setClip(clip);
    }

    public void setClip(int x, int y, int width, int height) {
        init();
        delegate.setClip(x, y, width, height);
    }

    public void setColor(Color c) {
        init();
        delegate.setColor(c);
    }

    public void setFont(Font font) {
        init();
        delegate.setFont(font);
    }

    public void setPaintMode() {
        init();
        delegate.setPaintMode();
    }

    public void setXORMode(Color c1) {
        init();
        delegate.setXORMode(c1);
    }

    public void draw3DRect(int x, int y, int width, int height, boolean raised) {
        init();
        delegate.draw3DRect(x, y, width, height, raised);
    }

    public void fill3DRect(int x, int y, int width, int height, boolean raised) {
        init();
        delegate.fill3DRect(x, y, width, height, raised);
    }

    public Graphics create(int x, int y, int width, int height) {
        // Like create(), this returns the delegate's own sub-graphics, not a lazy wrapper.
        init();
        return delegate.create(x, y, width, height);
    }

    public void drawBytes(byte[] data, int offset, int length, int x, int y) {
        init();
        delegate.drawBytes(data, offset, length, x, y);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y) {
        init();
        delegate.drawChars(data, offset, length, x, y);
    }

    public void drawPolygon(Polygon p) {
        init();
        delegate.drawPolygon(p);
    }

    public void drawRect(int x, int y, int width, int height) {
        init();
        delegate.drawRect(x, y, width, height);
    }

    public void fillPolygon(Polygon p) {
        init();
        delegate.fillPolygon(p);
    }

    public void finalize() {
        // finalize also runs init, so garbage collection of this object fetches a delegate and
        // fires the event on the finalizer thread.
        init();
        delegate.finalize();
    }

    public Rectangle getClipBounds(Rectangle r) {
        init();
        // The delegate fills the caller's rectangle and returns it.
        return delegate.getClipBounds(r);
    }

    public FontMetrics getFontMetrics() {
        init();
        return delegate.getFontMetrics();
    }

    public boolean hitClip(int x, int y, int width, int height) {
        init();
        // Testing the clip also fetches a delegate and notifies listeners.
        return delegate.hitClip(x, y, width, height);
    }

    public String toString() {
        // toString is forwarded too, so printing this object fires the event and returns the
        // delegate's text.
        init();
        return delegate.toString();
    }

}
