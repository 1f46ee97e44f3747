/*
 * Displays a PDF_Context in Swing: each change of source, page or scale calls renderPage, which
 * renders into a new PageBitmap sized from the crop box, and paintComponent paints that bitmap
 * through a vertical flip.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.geom.Insets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

public class PagePanel extends JPanel {

	AffineTransform flipTransform = AffineTransform.getScaleInstance(1, -1);

	RenderSurface pageContent;

	PDF_Context source;

	int page = 0;

	float scale = 1f;

	boolean renderInBackground;
	
	boolean slowRendering;
	
	private Insets crop;

	public PagePanel() {
		super();
	}

	public PagePanel(PDF_Context source) {
		setSource(source);
	}

	/**
	 * Only read when renderPage builds a renderer, so it applies from the next source, page or
	 * scale change.
	 */
	public void setSlowRendering(boolean slowRendering) {
		this.slowRendering = slowRendering;
	}

	private void renderPage() {
		setBackground(Color.WHITE);
		if (source != null) {
			PDF_Renderer renderer = new PDF_Renderer(source);
			renderer.setSlowRendering(slowRendering);
			FRectangle crop = source.getCropBox();
			if (crop == null) {
				crop = source.getBoundingBox();
			}
			// Origin is scaled as floats but size is truncated: a 612 x 792 box at scale 1.5 gives
			// 918 x 1188, filled fully transparent.
			pageContent = new PageBitmap(
					(crop.x) * scale, crop.y * scale,
					(int)(crop.width * scale), (int)(crop.height * scale),
					scale, scale, true, new Color(0, 0, 0, 0f));
			renderer.render(this, pageContent, renderInBackground, scale);
			// start again from the plain flip so repeated renders do not add up translations
			flipTransform.setToScale(1, -1);
			// Scale then translate maps (x, y) to (x, h - y), so at h = 1188 y = 0 lands on the
			// bottom edge.
			flipTransform.translate(0, -crop.height * scale);
		} else {
			pageContent = null;
		}
	}

	public PDF_Context getSource() {
		return source;
	}

	public void setSource(PDF_Context source) {
		this.source = source;
		page = 0;
		renderPage();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
		renderPage();
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
		renderPage();
	}

	public boolean isRenderInBackground() {
		return renderInBackground;
	}

	public void setRenderInBackground(boolean renderInBackground) {
		this.renderInBackground = renderInBackground;
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (pageContent != null) {
			// A copy keeps the flip off the Graphics Swing reuses for other painting.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.transform(flipTransform);
			pageContent.paint(g2d);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Preferred size tracks the bitmap, so a scale change alters layout.
		if (pageContent != null) {
			return new Dimension(pageContent.getWidth(), pageContent.getHeight());
		} else
			return super.getPreferredSize();
	}

	public void setCrop(Insets crop) {
		this.crop = crop;
	}

	public Insets getCrop() {
		return crop;
	}
}
