/*
 * Abstract source of a drawable content stream: subclasses supply its boxes, content text,
 * transformation and named resources. createPDF_Graphics binds a ContentProcessor to it, which
 * asks it for resources such as colour spaces by name.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Hashtable;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * What a content stream is drawn from: its boxes, its content and its named resources.
 */
public abstract class PDF_Context {

	/**
	 * @return a content processor drawing this context's content onto surface at the given scale
	 */
	public ContentProcessor createPDF_Graphics(RenderSurface surface, float scale) {
		// Each call builds a separate processor with its own text state.
		return new ContentProcessor(this, surface, scale);
	}

	public abstract FRectangle getBoundingBox();

	public abstract FRectangle getCropBox();

	/** @return the content stream's text */
	public abstract String getContents() throws IOException;

	public abstract IColorSpace getColorSpace(String name);

	public abstract ExtGState getExtGState(String name);

	public abstract PdfObject.DictionaryObject getFont(String name);

	public abstract Object getImageOrForm(String name);

	public abstract PDF_Shader getShader(String name);

	public abstract Hashtable getToUnicode(String name);

	/** @return the matrix mapping the content's space into the page's */
	public abstract AffineTransform getMatrix();

	public abstract void setSoftMask(PDF_SoftMask softMask);

	abstract void setGraphicsState(String gsid, RenderSurface graphicsState);

	abstract RenderSurface getGraphicsState(String gsid);

	abstract void reset();
}
