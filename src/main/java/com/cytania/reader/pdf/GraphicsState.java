/*
 * Keeps the drawing parameters a content stream changes: the transformation, a device-space clip,
 * fill and stroke colours and colour spaces, line style and composites. copy gives the independent
 * snapshot needed when the state is saved. getGraphics turns the state into a Graphics2D on a
 * renderer's surface.
 */
package com.cytania.reader.pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 * Graphics state of a content stream: current transformation, clip (in device space), colours,
 * colour spaces, line style and composites.
 */
class GraphicsState {

	private AffineTransform transform = new AffineTransform();

	/**
	 * Null means no clip; otherwise an area in device space.
	 */
	private Area clip;

	private IColorSpace fillColorSpace = PDF_ColorSpaceFactory.getDeviceGray();

	private IColorSpace strokeColorSpace = PDF_ColorSpaceFactory.getDeviceGray();

	private Color fillColor = Color.BLACK;

	private Color strokeColor = Color.BLACK;

	private LineStyle lineStyle = new LineStyle();

	private PDF_Composite fillComposite;

	private PDF_Composite strokeComposite;

	/**
	 * Transform, clip and line style are copied, so later changes to them don't reach the saved
	 * state; colour spaces, colours and composites are shared.
	 */
	GraphicsState copy() {
		GraphicsState s = new GraphicsState();
		s.transform = new AffineTransform(transform);
		s.clip = clip == null ? null : (Area) clip.clone();
		s.fillColorSpace = fillColorSpace;
		s.strokeColorSpace = strokeColorSpace;
		s.fillColor = fillColor;
		s.strokeColor = strokeColor;
		s.lineStyle = lineStyle.copy();
		s.fillComposite = fillComposite;
		s.strokeComposite = strokeComposite;
		return s;
	}

	/** @return a graphics of the renderer's surface with this state's clip and transformation */
	Graphics2D getGraphics(AbstractPdfRenderer renderer) {
		Graphics2D g = renderer.getCleanGraphics();
		// The clip is applied before the transformation so the Graphics2D reads it in device
		// coordinates.
		if (clip != null) {
			g.clip(clip);
		}
		g.transform(transform);
		return g;
	}

	AffineTransform getTransform() {
		// Returns the live matrix, so changes to it change this state.
		return transform;
	}

	void setTransform(AffineTransform transform) {
		this.transform = transform;
	}

	Shape transformShape(Shape s) {
		return transform.createTransformedShape(s);
	}

	/** intersects the clip with the given path (user space) */
	void clip(Shape path) {
		// Example: under a 2x scale, a 10x10 user path clips a 20x20 device area, intersected with
		// any earlier clip.
		Area a = new Area(transformShape(path));
		if (clip != null) {
			a.intersect(clip);
		}
		clip = a;
	}

	Color getFillColor() {
		return fillColor;
	}

	void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	Color getStrokeColor() {
		return strokeColor;
	}

	void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	IColorSpace getFillColorSpace() {
		return fillColorSpace;
	}

	void setFillColorSpace(IColorSpace fillColorSpace) {
		this.fillColorSpace = fillColorSpace;
	}

	IColorSpace getStrokeColorSpace() {
		return strokeColorSpace;
	}

	void setStrokeColorSpace(IColorSpace strokeColorSpace) {
		this.strokeColorSpace = strokeColorSpace;
	}

	LineStyle getLineStyle() {
		return lineStyle;
	}

	PDF_Composite getFillComposite() {
		return fillComposite;
	}

	PDF_Composite getStrokeComposite() {
		return strokeComposite;
	}
}
