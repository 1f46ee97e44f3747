/*
 * Keeps the graphics state used while painting a PDF content stream and turns path and colour
 * operators into Java2D drawing on a render surface. Path construction calls build up currentPath,
 * and fill, stroke and fillAndStroke paint it with a Graphics2D that the current GraphicsState
 * prepares. saveState and restoreState bracket changes through a stack and must be called in
 * pairs. Painting does not clear the path, so resetPath must be called before a new path is
 * started. Subclasses resolve colour-space names through lookupColorSpace.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

abstract class GraphicsContentHandler  {
    /**
     * current graphics state
     */
    GraphicsState state = new GraphicsState();
    /**
     * Taken once from the surface; getCleanGraphics and getClippedGraphics start each new graphics
     * from it.
     */
    private Graphics2D baseGraphics;
    protected RenderSurface surface;
    private Stack stateStack = new Stack();
    /**
     * Current path built by path construction operators
     */
    protected GeneralPath currentPath = new GeneralPath();

    protected GraphicsContentHandler(RenderSurface surface,
                             float unit) {
        this.surface = surface;
        baseGraphics = surface.getGraphics();
        // The initial transform only scales: with unit 2, the point (1, 1) maps to (2, 2).
        state.setTransform(AffineTransform.getScaleInstance(unit, unit));
    }

    /**
     * Get graphics prepared by the current graphics state
     *
     * @return graphics prepared by the current graphics state
     */
    protected Graphics2D getGraphics() {
        // Each call makes a new Graphics2D, so settings applied to one result do not carry over to
        // the next call.
        return state.createGraphics(this);
    }

    /**
     * Get clean Graphics2D instance, without any transformation and clip
     *
     * @return clean Graphics2D instance, without any transformation and clip
     */
    protected Graphics2D getCleanGraphics() {
        return (Graphics2D) baseGraphics.create();
    }

    protected Shape getResultingClip() {
        // A whole graphics object is created just to read its clip.
        return state.createGraphics(this).getClip();
    }

    protected AffineTransform getTransform() {
        return state.getTransform();
    }

    protected Graphics2D getClippedGraphics() {
        // Starts from the base graphics with no transform, so the state's clip is passed through
        // state.transformShape before it is set; a null clip leaves the copy unclipped.
        Graphics2D g2d = (Graphics2D) baseGraphics.create();
        Shape clip = getResultingClip();
        if (clip != null) {
            clip = state.transformShape(clip);
            g2d.setClip(clip);
        }
        return g2d;
    }

    void applyFill(Graphics2D g2d) {
        g2d.setColor(state.getFillColor());
        applyFillComposite(g2d);
    }

    void applyStroke(Graphics2D g2d) {
        g2d.setColor(state.getStrokeColor());
        applyStrokeComposite(g2d);

        // Colour, composite and stroke shape are read at paint time, so stroke-style setters take
        // effect on the next stroke.
        g2d.setStroke(state.getStrokeStyle().getStroke());
    }

    void saveState() {
        // The current object itself is pushed and work continues on a copy, so setters called
        // after this act on the copy and leave the pushed state as it was.
        stateStack.push(state);
        state = state.copy();
    }

    void restoreState() {
        state = (GraphicsState) stateStack.pop();
    }

    void applyFillComposite(Graphics2D g2d) {

        if (state.getFillComposite() != null) {
            // Rule 0 with alpha above 0.99 is painted in plain paint mode: alpha 0.995 gives paint
            // mode, alpha 0.5 sets the composite. A null composite leaves the graphics unchanged.
            if (state.getFillComposite().rule == 0 &&
                    state.getFillComposite().alpha > 0.99) {
                g2d.setPaintMode();
            } else {
                g2d.setComposite(state.getFillComposite());
            }
        }
    }

    void applyStrokeComposite(Graphics2D g2d) {
        if (state.getStrokeComposite() != null) {
            if (state.getStrokeComposite().rule == 0 &&
                    state.getStrokeComposite().alpha > 0.99) {
                g2d.setPaintMode();
            } else {
                g2d.setComposite(state.getStrokeComposite());
            }
        }
    }

    // COLOR PUBLIC API
    void setFillGray(double g) {
        // The colour space is switched first, because the next line converts the component through
        // whichever space is current.
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceGray());
        state.setFillColor(state.getFillColorSpace().getColor(new double[]{g}));
    }

    void setStrokeGray(double g) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceGray());
        state.setStrokeColor(state.getStrokeColorSpace().getColor(new double[]{g}));
    }

    void setFillCMYK(double c, double m, double y, double k) {
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceCMYK());
        state.setFillColor(state.getFillColorSpace().getColor(new double[]{c, m, y, k}));
    }

    void setFillColor(double[] values) {
        // Uses the current fill space as it is, so the number of values must fit that space.
        state.setFillColor(state.getFillColorSpace().getColor(values));
    }

    void setStrokeColor(double[] values) {
        state.setStrokeColor(state.getStrokeColorSpace().getColor(values));
    }

    void setStrokeCMYK(double c, double m, double y, double k) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceCMYK());
        state.setStrokeColor(state.getStrokeColorSpace().getColor(new double[]{c, m, y, k}));
    }

    void setFillRGB(double r, double g, double b) {
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceRGB());
        state.setFillColor(state.getFillColorSpace().getColor(new double[]{r, g, b}));
    }

    void setStrokeRGB(double r, double g, double b) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceRGB());
        state.setStrokeColor(state.getStrokeColorSpace().getColor(new double[]{r, g, b}));
    }

    void setFillColorSpace(IColorSpace colorSpace) {
        state.setFillColorSpace(colorSpace);
    }

    void setFillColorSpaceByName(String name) {
        // A space resolved by lookupColorSpace takes priority over the device space of the same
        // name; if neither resolves, an error is logged and the previous space stays.
        IColorSpace cs = lookupColorSpace(name);
        if (cs == null) {
            cs = PDF_ColorSpaceFactory.getDeviceCS(name);
        }
        if (cs != null) {
            state.setFillColorSpace(cs);
        } else {
            Debug.error(new StringBuilder(errorMessages[0]).append(name).toString());
        }
    }

    void setStrokeColorSpace(IColorSpace colorSpace) {
        state.setStrokeColorSpace(colorSpace);
    }

    abstract IColorSpace lookupColorSpace(String name);

    void setStrokeColorSpaceByName(String name) {
        IColorSpace cs = lookupColorSpace(name);
        if (cs == null) {
            cs = PDF_ColorSpaceFactory.getDeviceCS(name);
        }
        if (cs != null) {
            state.setStrokeColorSpace(cs);
        } else {
            Debug.error(new StringBuilder(errorMessages[0]).append(name).toString());
        }
    }

    //Stroke api
    void setLineWidth(float lineWidth) {
        // Changes the stroke style held by the current state, which applyStroke reads on the next
        // stroke.
        state.getStrokeStyle().setWidth(lineWidth);
    }

    void setLineCap(int linecap) {
        state.getStrokeStyle().setCap(linecap);
    }

    void setLineJoin(int linejoin) {
        state.getStrokeStyle().setJoin(linejoin);
    }

    void setMiterLimit(float miterlimit) {
        state.getStrokeStyle().setMiterlimit(miterlimit);
    }

    void setDashPattern(float[] dash) {
        state.getStrokeStyle().setDash(dash);
    }

    void setDashPhase2(float dashPhase) {
        state.getStrokeStyle().setDashPhase(dashPhase);
    }

    //shape presentation

    void fill() {
        Graphics2D g2d = getGraphics();
        applyFill(g2d);
        // Fills with currentPath's own winding rule, which setWindingRule sets.
        g2d.fill(currentPath);
    }

    void stroke() {
        Graphics2D g2d = getGraphics();
        applyStroke(g2d);

        g2d.draw(currentPath);
    }

    void fillAndStroke() {
        Graphics2D g2d = getGraphics();
        applyFill(g2d);
        // The fill comes before the stroke, so the outline is drawn over the filled area.
        g2d.fill(currentPath);
        applyStroke(g2d);
        g2d.draw(currentPath);
    }

    // Path construction and clipping
    void closePath() {
        if (currentPath != null) {
            currentPath.closePath();
        }
    }

    void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        currentPath.curveTo(x1, y1, x2, y2, x3, y3);
    }

    void quadTo(double cpx, double cpy, double epx, double epy) {
        currentPath.quadTo(cpx, cpy, epx, epy);
    }

    void lineTo(double x, double y) {
        currentPath.lineTo(x, y);
    }

    void moveTo(double x, double y) {
        currentPath.moveTo(x, y);
    }

    void addRectangle(float x1, float y1, float w, float h) {
        if (currentPath != null) {
            // For (10, 20, 30, 40) this traces (10,20), (40,20), (40,60), (10,60) and closes; a
            // negative width or height draws toward the other side of the start point.
            currentPath.moveTo(x1, y1);
            currentPath.lineTo(x1 + w, y1);
            currentPath.lineTo(x1 + w, y1 + h);
            currentPath.lineTo(x1, y1 + h);
            currentPath.closePath();
        } else {
            Debug.error(errorMessages[1]);
        }
    }

    void clip(int rule) {
        // A clone is handed over so later path building and winding-rule changes do not alter the
        // clip; currentPath itself is left as it is.
        GeneralPath clip = (GeneralPath) currentPath.clone();
        clip.setWindingRule(rule);
        state.clip(clip);
    }

    void resetPath() {
        // A fresh GeneralPath starts with the default non-zero winding rule, so a rule set earlier
        // does not carry over.
        currentPath = new GeneralPath();
    }

    void setWindingRule(int rule) {
        currentPath.setWindingRule(rule);
    }

    /**
     * Entry 0 is the prefix for an unknown colour-space name; entry 1 is logged when a rectangle
     * has no path to go into.
     */
    private static final String[] errorMessages = {
            decode(""),
            decode("")
    };

    /**
     * Reverses the XOR obfuscation of the error message literals.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            // The key repeats every five characters, so character 7 uses the same key as character
            // 2.
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
