/*
 * Layers two PDF_Context instances. Lookups of named resources (color spaces, ExtGStates, fonts,
 * images or forms, shaders, ToUnicode maps) ask primaryContext first and use fallbackContext only
 * when the primary returns null. Bounding box, crop box, contents, matrix, soft mask, saved
 * graphics states and reset go to the primary alone. createPDF_Graphics lets the primary build the
 * processor, then points it at this combined context and at owner.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Hashtable;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;

public class PDF_ContextM extends PDF_Context {
    /**
     * Consulted only after the primary context returns null for a resource name.
     */
    PDF_Context fallbackContext;
    PDF_Context primaryContext;
    /**
     * Installed as the graphicsState of every processor this context creates.
     */
    GraphicsState owner;


    protected PDF_ContextM(GraphicsState owner, PDF_Context fallbackContext, PDF_Context primaryContext) {
        this.fallbackContext = fallbackContext;
        this.primaryContext = primaryContext;
        this.owner = owner;
        // When the primary has a bounding box, a closed path is traced through its corners in the
        // order (x, y), (x2, y), (x2, y2), (x, y2).
        FRectangle bbox = primaryContext.getBoundingBox();
        if (bbox != null) {
            GeneralPath gp = new GeneralPath();
            gp.moveTo(bbox.x, bbox.y);
            gp.lineTo(bbox.x2, bbox.y);
            gp.lineTo(bbox.x2, bbox.y2);
            gp.lineTo(bbox.x, bbox.y2);
            gp.closePath();
        }
    }

    @Override
    public ContentProcessor createPDF_Graphics(RenderSurface surface, float fontSize) {
        ContentProcessor pdfGraphics = primaryContext.createPDF_Graphics(surface, fontSize);
        // Replacing the context and state set by the primary makes the processor refer to this
        // layered context instead of the primary alone.
        pdfGraphics.context = this;
        pdfGraphics.graphicsState = owner;
        return pdfGraphics;
    }

    @Override
    public FRectangle getBoundingBox() {
        return primaryContext.getBoundingBox();
    }

    @Override
    public IColorSpace getColorSpace(String name) {
        // If the primary has no entry for a name and the fallback does, the fallback's value is
        // returned. If neither has one, the result is null. The same order holds for each resource
        // getter below.
        IColorSpace out = primaryContext.getColorSpace(name);
        if (out == null)
            out = fallbackContext.getColorSpace(name);
        return out;
    }

    @Override
    public String getContents() throws IOException {
        return primaryContext.getContents();
    }

    @Override
    public FRectangle getCropBox() {
        return primaryContext.getCropBox();
    }

    @Override
    public ExtGState getExtGState(String name) {
        ExtGState out = primaryContext.getExtGState(name);
        if (out == null)
            out = fallbackContext.getExtGState(name);
        return out;
    }

    @Override
    public PdfObject.DictionaryObject getFont(String name) {
        PdfObject.DictionaryObject out = primaryContext.getFont(name);
        if (out == null)
            out = fallbackContext.getFont(name);
        return out;
    }

    @Override
    public Object getImageOrForm(String name) {
        Object out = primaryContext.getImageOrForm(name);
        if (out == null)
            out = fallbackContext.getImageOrForm(name);
        return out;
    }

    @Override
    public PDF_Shader getShader(String name) {
        PDF_Shader out = primaryContext.getShader(name);
        if (out == null)
            out = fallbackContext.getShader(name);
        return out;
    }

    @Override
    public Hashtable getToUnicode(String name) {
        Hashtable out = primaryContext.getToUnicode(name);
        if (out == null)
            out = fallbackContext.getToUnicode(name);
        return out;
    }

    @Override
    public AffineTransform getMatrix() {
        // The matrix comes from the primary only; there is no fallback.
        return primaryContext.getMatrix();
    }

    @Override
    public void setSoftMask(PDF_SoftMask softMask) {
        primaryContext.setSoftMask(softMask);
    }

    @Override
    void setGraphicsState(String gsid, RenderSurface graphicsState) {
        // Stored in the primary, which is also where getGraphicsState reads it back.
        primaryContext.setGraphicsState(gsid, graphicsState);
    }

    @Override
    RenderSurface getGraphicsState(String gsid) {
        return primaryContext.getGraphicsState(gsid);
    }

    @Override
    void reset() {
        // Only the primary is reset; the fallback context is left unchanged.
        primaryContext.reset();
    }

}
