/*
 * Holds the drawing state for a content stream and paints with it. The state is a current
 * GraphicsState with a stack of saved states, and the current GeneralPath is built by moveTo,
 * lineTo, curveTo and rectangle. fillPath, strokePath and clipPath act on that path through
 * graphics obtained from the state, and only newPath discards it. Colors are set through color
 * spaces. A color space named in the content is looked up first by the subclass's
 * resolveColorSpace and then among the device spaces.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Stack;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

abstract class AbstractPdfRenderer {

    /**
     * The live state. saveState and restoreState replace this reference rather than changing it,
     * so a reference kept from before either call points at a different object afterward.
     */
    GraphicsState graphicsState = new GraphicsState();

    /**
     * Taken from the surface at construction. getCleanGraphics and getClippedGraphics hand out
     * copies made with create, so changes made to those copies do not reach this object.
     */
    private Graphics2D baseGraphics;

    protected RenderSurface surface;

    /**
     * Saved states, with the most recent on top. Each saveState must be matched by exactly one
     * restoreState.
     */
    private Stack stateStack = new Stack();

    /**
     * The path being built by the construction operators. Filling, stroking and clipping read it
     * but do not clear it; only newPath replaces it.
     */
    protected GeneralPath currentPath = new GeneralPath();

    /**
     * Error texts. Index 0 prefixes an unresolved color space name, and index 1 is logged by
     * rectangle.
     */
    private static final String errorMessages[];

    // decodes the obfuscated string constants
    static {
        // Builds both messages the same way: each character is XORed with a key taken from one
        // five-value cycle by its position modulo 5, and the result is interned.
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = (length == 1);
        while (true) {
            if (decode) {
                char[] buffer = chars;
                int pos = index;
                do {
                    char ch = buffer[pos];
                    char key = '\0';
                    switch (index % 5) {
                        case 0:
                            key = 6;
                            break;
                        case 1:
                            key = 6;
                            break;
                        case 2:
                            key = 70;
                            break;
                        case 3:
                            key = 118;
                            break;
                        default:
                            key = 102;
                    }
                    buffer[pos] = (char) (ch ^ key);
                    index++;
                    pos = length;
                } while (length == 0);
                decode = false;
            }
            if (length > index) {
                decode = true;
            } else {
                strings[0] = (new String(chars)).intern();
                char[] chars2 = "".toCharArray();
                int length2 = chars2.length;
                int index2 = 0;
                boolean decode2 = (length2 == 1);
                while (true) {
                    if (decode2) {
                        char[] buffer2 = chars2;
                        int pos2 = index2;
                        do {
                            char ch2 = buffer2[pos2];
                            char key = '\0';
                            switch (index2 % 5) {
                                case 0:
                                    key = 6;
                                    break;
                                case 1:
                                    key = 6;
                                    break;
                                case 2:
                                    key = 70;
                                    break;
                                case 3:
                                    key = 118;
                                    break;
                                default:
                                    key = 102;
                            }
                            buffer2[pos2] = (char) (ch2 ^ key);
                            index2++;
                            pos2 = length2;
                        } while (length2 == 0);
                        decode2 = false;
                    }
                    if (length2 > index2) {
                        decode2 = true;
                    } else {
                        strings[1] = (new String(chars2)).intern();
                        errorMessages = strings;
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * The state transform starts as a uniform scale. For example, with scale 2 the point (10, 5)
     * maps to (20, 10).
     */
    protected AbstractPdfRenderer(RenderSurface surface, float scale) {
        this.surface = surface;
        baseGraphics = surface.getGraphics();
        graphicsState.setTransform(AffineTransform.getScaleInstance(scale, scale));
    }

    /**
     * Delegates to graphicsState and passes this renderer, so the returned graphics follow the
     * current state.
     */
    protected Graphics2D getGraphics() {
        return graphicsState.getGraphics(this);
    }

    protected Graphics2D getCleanGraphics() {
        Graphics2D g = (Graphics2D) baseGraphics.create();
        return g;
    }

    /**
     * The result may be null, which getClippedGraphics treats as no clip.
     */
    protected Shape getResultingClip() {
        return graphicsState.getGraphics(this).getClip();
    }

    protected AffineTransform getTransform() {
        return graphicsState.getTransform();
    }

    /**
     * The state transform is not set on g itself. Only the clip shape is passed through
     * graphicsState.transformShape before it is applied.
     */
    protected Graphics2D getClippedGraphics() {
        Graphics2D g = (Graphics2D) baseGraphics.create();

        Shape clip = getResultingClip();
        if (clip != null) {
            clip = graphicsState.transformShape(clip);

            g.setClip(clip);
        }
        return g;
    }

    /**
     * Sets the fill color first and then the composite. fillAndStrokePath reuses the same
     * Graphics2D for stroking, so each apply method must set everything it depends on.
     */
    void applyFillPaint(Graphics2D g) {
        g.setColor(graphicsState.getFillColor());
        applyFillComposite(g);
    }

    /**
     * Besides the color and composite, this also installs the Stroke built from the current line
     * style, so width, dash and join changes take effect here.
     */
    void applyStrokePaint(Graphics2D g) {
        g.setColor(graphicsState.getStrokeColor());
        applyStrokeComposite(g);
        g.setStroke(graphicsState.getLineStyle().getStroke());
    }

    /**
     * Pushes the live state and continues working on a copy. Setters called after this change only
     * the copy, and restoreState brings back the pushed object.
     */
    void saveState() {
        stateStack.push(graphicsState);
        graphicsState = graphicsState.copy();
    }

    void restoreState() {
        graphicsState = (GraphicsState) stateStack.pop();
    }

    /**
     * A composite with blend mode 0 and alpha above 0.99 is treated as plain opaque painting, and
     * setPaintMode is used instead. For example, mode 0 with alpha 1.0 selects paint mode, while
     * alpha 0.5 installs the composite. A null composite leaves g unchanged.
     */
    void applyFillComposite(Graphics2D g) {
        if (graphicsState.getFillComposite() != null) {
            if (graphicsState.getFillComposite().blendMode == 0 && graphicsState.getFillComposite().alpha > .99) {
                g.setPaintMode();
                if (!PdfObject.flowFlag) {
                    return;
                }
            }
            g.setComposite(graphicsState.getFillComposite());
        }
    }

    /**
     * Applies the same opaque shortcut as applyFillComposite, this time to the stroke composite.
     */
    void applyStrokeComposite(Graphics2D g) {
        if (graphicsState.getStrokeComposite() != null) {
            if (graphicsState.getStrokeComposite().blendMode == 0 && graphicsState.getStrokeComposite().alpha > .99) {
                g.setPaintMode();
                if (!PdfObject.flowFlag) {
                    return;
                }
            }
            g.setComposite(graphicsState.getStrokeComposite());
        }
    }

    /**
     * Switches the fill space to device gray before computing the color, so the single component
     * is read as gray and not in whatever space was current.
     */
    void setFillGray(double gray) {
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceGray());
        graphicsState.setFillColor(graphicsState.getFillColorSpace().getColor(new double[]{gray}));
    }

    void setStrokeGray(double gray) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceGray());
        graphicsState.setStrokeColor(graphicsState.getStrokeColorSpace().getColor(new double[]{gray}));
    }

    void setFillCMYK(double c, double m, double y, double k) {
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceCMYK());
        graphicsState.setFillColor(graphicsState.getFillColorSpace().getColor(new double[]{c, m, y, k}));
    }

    /**
     * The values are read in the current fill color space. Their count should match that space's
     * components: one for gray, three for RGB and four for CMYK, as the helpers above use.
     */
    void setFillColor(double[] values) {
        graphicsState.setFillColor(graphicsState.getFillColorSpace().getColor(values));
    }

    void setStrokeColor(double[] values) {
        graphicsState.setStrokeColor(graphicsState.getStrokeColorSpace().getColor(values));
    }

    void setStrokeCMYK(double c, double m, double y, double k) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceCMYK());
        graphicsState.setStrokeColor(graphicsState.getStrokeColorSpace().getColor(new double[]{c, m, y, k}));
    }

    void setFillRGB(double r, double g, double b) {
        setFillColorSpace(PDF_ColorSpaceFactory.getDeviceRGB());
        graphicsState.setFillColor(graphicsState.getFillColorSpace().getColor(new double[]{r, g, b}));
    }

    void setStrokeRGB(double r, double g, double b) {
        setStrokeColorSpace(PDF_ColorSpaceFactory.getDeviceRGB());
        graphicsState.setStrokeColor(graphicsState.getStrokeColorSpace().getColor(new double[]{r, g, b}));
    }

    void setFillColorSpace(IColorSpace cs) {
        graphicsState.setFillColorSpace(cs);
    }

    /**
     * The subclass is tried first and the device spaces second. If both give null, the fill space
     * is left unchanged and errorMessages[0] followed by the name is logged.
     */
    void setFillColorSpaceByName(String name) {
        IColorSpace cs = resolveColorSpace(name);
        if (cs == null) {
            cs = PDF_ColorSpaceFactory.getDeviceCS(name);
        }
        if (cs != null) {
            graphicsState.setFillColorSpace(cs);
            if (!PdfObject.flowFlag) {
                return;
            }
        }
        Debug
                .error(new StringBuilder(errorMessages[0])
                        .append(name).toString());
    }

    void setStrokeColorSpace(IColorSpace cs) {
        graphicsState.setStrokeColorSpace(cs);
    }

    /**
     * Subclasses map a resource name to a color space and return null when they have none, so that
     * the device names are tried next.
     */
    abstract IColorSpace resolveColorSpace(String name);

    /**
     * Uses the same lookup order and failure logging as setFillColorSpaceByName, but for the
     * stroke space.
     */
    void setStrokeColorSpaceByName(String name) {
        IColorSpace cs = resolveColorSpace(name);
        if (cs == null) {
            cs = PDF_ColorSpaceFactory.getDeviceCS(name);
        }

        if (cs != null) {
            graphicsState.setStrokeColorSpace(cs);
            if (!PdfObject.flowFlag) {
                return;
            }
        }
        Debug
                .error(new StringBuilder(errorMessages[0]).append(name)
                        .toString());
    }

    /**
     * Line settings change the line style of the current state; applyStrokePaint reads that style
     * when it builds the Stroke.
     */
    void setLineWidth(float width) {
        graphicsState.getLineStyle().setWidth(width);
    }

    void setLineCap(int cap) {
        graphicsState.getLineStyle().setCap(cap);
    }

    void setLineJoin(int join) {
        graphicsState.getLineStyle().setJoin(join);
    }

    void setMiterLimit(float miterlimit) {
        graphicsState.getLineStyle().setMiterlimit(miterlimit);
    }

    /**
     * A null pattern is passed on unchanged; SetDashAction uses null for a solid line.
     */
    void setDashPattern(float[] pattern) {
        graphicsState.getLineStyle().setDash(pattern);
    }

    void setDashPhase(float phase) {
        graphicsState.getLineStyle().setDashPhase(phase);
    }

    void fillPath() {
        Graphics2D g = getGraphics();
        applyFillPaint(g);
        g.fill(currentPath);
    }

    void strokePath() {
        Graphics2D g = getGraphics();
        applyStrokePaint(g);
        g.draw(currentPath);
    }

    /**
     * Fills before stroking so the stroke is drawn over the fill's edge. Both use one Graphics2D,
     * and the stroke paint is applied only after the fill is done.
     */
    void fillAndStrokePath() {
        Graphics2D g = getGraphics();
        applyFillPaint(g);
        g.fill(currentPath);

        applyStrokePaint(g);
        g.draw(currentPath);
    }

    void closePath() {
        if (currentPath != null)
            currentPath.closePath();
    }

    void curveTo(double x1, double y1, double x2, double y2, double final_x,
            double final_y) {
        currentPath.curveTo(x1, y1, x2, y2,
                final_x, final_y);
    }

    void quadTo(double x1, double y1, double final_x, double final_y) {
        currentPath.quadTo(x1, y1, final_x,
                final_y);
    }

    void lineTo(double x, double y) {
        currentPath.lineTo(x, y);
    }

    void moveTo(double x, double y) {
        currentPath.moveTo(x, y);
    }

    /**
     * Adds a closed subpath from (x, y) along the bottom, the right side and the top, then back to
     * the start. For example, (0, 0, 10, 5) visits (0,0), (10,0), (10,5) and (0,5). With no
     * current path, errorMessages[1] is logged and nothing is added.
     */
    void rectangle(float x, float y, float width, float height) {
        boolean flowFlag = PdfObject.flowFlag;
        if (currentPath != null) {
            currentPath.moveTo(x, y);
            currentPath.lineTo(x + width, y);
            currentPath.lineTo(x + width, y + height);
            currentPath.lineTo(x, y + height);
            currentPath.closePath();
            if (!flowFlag) {
                return;
            }
        }
        // we shouldn't be here
        Debug.error(errorMessages[1]);
    }

    /**
     * Clips with a clone, so the winding rule set here does not alter the path still being built.
     * The current path is kept.
     */
    void clipPath(int rule) {
        GeneralPath p = (GeneralPath) currentPath.clone();
        p.setWindingRule(rule);
        graphicsState.clip(p);
    }

    void newPath() {
        currentPath = new GeneralPath();
    }

    /**
     * Sets the rule on the live path, which affects later fills of it. clipPath instead sets its
     * own rule on a copy.
     */
    void setWindingRule(int rule) {
        currentPath.setWindingRule(rule);
    }

}
