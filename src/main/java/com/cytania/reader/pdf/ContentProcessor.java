/*
 * Adds text handling to AbstractPdfRenderer's drawing for a context's content stream. setFont
 * fills the text state, showText draws each string at the text matrix and advances it, and
 * endTextObject resets the matrix. Glyph outlines drawn in clipping modes accumulate in textClip
 * until applyClip intersects them into the graphics state's clip.
 */
package com.cytania.reader.pdf;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Runs a context's content operators: holds the path, the graphics state and the text state and
 * draws onto a RenderSurface.
 */
public class ContentProcessor extends AbstractPdfRenderer {

	PDF_Context context;

	TextState textParams = new TextState();

	/** text matrix of the current text object */
	AffineTransform textMatrix = new AffineTransform();

	/** glyph outlines collected for clipping in the current text object */
	private GeneralPath textClip;

	/**
	 * One shared context with identity transform, antialiasing and fractional metrics, so outlines
	 * and advances use the same metrics.
	 */
	private static final FontRenderContext frc = new FontRenderContext(null, true, true);

	ContentProcessor(PDF_Context context, RenderSurface surface, float scale) {
		super(surface, scale);
		this.context = context;
	}

	IColorSpace resolveColorSpace(String name) {
		return context.getColorSpace(name);
	}

	/**
	 * @param command font name and size
	 */
	void setFont(String command) {
		// The last space splits the name from the size: "/F1 12" gives font F1 and size 12, while
		// a lone "F1" sets only the font and keeps the size.
		String s = command.trim();
		int split = s.lastIndexOf(' ');
		String name = split < 0 ? s : s.substring(0, split).trim();
		if (name.startsWith("/")) {
			name = name.substring(1);
		}
		textParams.setFont(name);
		if (split >= 0) {
			textParams.setFontSize(Float.parseFloat(s.substring(split + 1)));
		}
	}

	/**
	 * Draws a string at the text matrix and moves the matrix behind it.
	 * 
	 * @param data the string operand, with or without its parentheses
	 */
	void showText(String data) {
		String text = data;
		if (text.length() >= 2 && text.charAt(0) == '(' && text.charAt(text.length() - 1) == ')') {
			text = text.substring(1, text.length() - 1);
		}
		Font font = textParams.getFont();
		AffineTransform at = new AffineTransform(textMatrix);
		at.concatenate(textParams.getTransform());
		// Flips y because AWT glyph outlines grow downward while text space grows upward.
		at.scale(1, -1);
		Shape outline = at.createTransformedShape(font.createGlyphVector(frc, text).getOutline());
		int mode = textParams.renderMode;
		Graphics2D g = getGraphics();
		if (mode == PdfConstants.TEXT_RENDERING_MODE_FILL || mode == PdfConstants.TEXT_RENDERING_MODE_FILL_STROKE
				|| mode == PdfConstants.TEXT_RENDERING_MODE_FILL_AND_CLIP
				|| mode == PdfConstants.TEXT_RENDERING_MODE_FILL_STROKE_AND_CLIP) {
			applyFillPaint(g);
			g.fill(outline);
		}
		if (mode == PdfConstants.TEXT_RENDERING_MODE_STROKE || mode == PdfConstants.TEXT_RENDERING_MODE_FILL_STROKE
				|| mode == PdfConstants.TEXT_RENDERING_MODE_STROKE_AND_CLIP
				|| mode == PdfConstants.TEXT_RENDERING_MODE_FILL_STROKE_AND_CLIP) {
			applyStrokePaint(g);
			g.draw(outline);
		}
		g.dispose();
		// Clipping modes only record the outline here; the clip itself changes later, in
		// applyClip.
		if (mode >= PdfConstants.TEXT_RENDERING_MODE_FILL_AND_CLIP) {
			if (textClip == null) {
				textClip = new GeneralPath();
			}
			textClip.append(outline, false);
		}
		int spaces = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == ' ') {
				spaces++;
			}
		}
		// Example: width 2.5, three characters with char spacing 0.1 and one space with word
		// spacing 0.5 advance by 2.5 + 0.3 + 0.5 = 3.3.
		double advance = font.getStringBounds(text, frc).getWidth() + text.length() * textParams.charSpacing
				+ spaces * textParams.wordSpacing;
		textMatrix.translate(advance, 0);
	}

	/** ends the text object */
	void endTextObject() {
		// Only the matrix is reset; collected clip outlines stay until applyClip.
		textMatrix = new AffineTransform();
	}

	/** intersects the clip with the glyph outlines the text object collected for clipping */
	void applyClip() {
		if (textClip != null) {
			graphicsState.clip(textClip);
			textClip = null;
		}
	}
}
