package com.cytania.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Hashtable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * A page's content drawn through the content processor a PDF_Context hands out (the operators whose
 * names are hidden are called as the processor's methods, the named PDF_Actions as themselves).
 */
public class ContentProcessorTest {

	static class Page extends PDF_Context {
		public FRectangle getBoundingBox() { return null; }
		public FRectangle getCropBox() { return null; }
		public String getContents() { return ""; }
		public IColorSpace getColorSpace(String name) { return null; }
		public ExtGState getExtGState(String name) { return null; }
		public PdfObject.DictionaryObject getFont(String name) { return null; }
		public Object getImageOrForm(String name) { return null; }
		public PDF_Shader getShader(String name) { return null; }
		public Hashtable getToUnicode(String name) { return null; }
		public AffineTransform getMatrix() { return new AffineTransform(); }
		public void setSoftMask(PDF_SoftMask softMask) { }
		void setGraphicsState(String gsid, RenderSurface graphicsState) { }
		RenderSurface getGraphicsState(String gsid) { return null; }
		void reset() { }
	}

	private static PageBitmap surface() {
		return new PageBitmap(0, 0, 100, 100, 1, 1, false, Color.WHITE);
	}

	private static BufferedImage pixels(RenderSurface s) {
		BufferedImage img = new BufferedImage(s.getWidth(), s.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		s.paint(g);
		g.dispose();
		return img;
	}

	private static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void rectangleAndDashedLineDrawOntoTheBitmap() {
		PageBitmap s = surface();
		ContentProcessor cp = new Page().createPDF_Graphics(s, 1f);
		cp.setFillRGB(1, 0, 0);
		cp.rectangle(10, 10, 30, 20);
		cp.fillPath();

		new BeginPathAction().action("", cp);
		new MoveToAction().action("10 60", cp);
		cp.lineTo(90, 60);
		new SetDashAction().action("[10 10] 0", cp);
		cp.setLineWidth(4);
		cp.strokePath();

		BufferedImage img = pixels(s);
		assertEquals(0xFF0000, rgb(img, 20, 20));
		assertEquals(0xFFFFFF, rgb(img, 50, 20));
		assertEquals(0x000000, rgb(img, 15, 60));
		assertEquals(0xFFFFFF, rgb(img, 25, 60));
		assertEquals(0x000000, rgb(img, 35, 60));
		assertEquals(0xFFFFFF, rgb(img, 5, 60));
	}

	@Test
	public void showTextDrawsGlyphsAndAdvancesTheTextMatrix() {
		PageBitmap s = surface();
		ContentProcessor cp = new Page().createPDF_Graphics(s, 1f);
		new SetFontAction().action("/F1 40", cp);
		new ShowTextAction().action("(H)", cp);
		double advance = cp.textMatrix.getTranslateX();
		assertTrue(advance > 10);

		BufferedImage img = pixels(s);
		int inked = 0;
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < (int) advance; x++)
				if (rgb(img, x, y) != 0xFFFFFF)
					inked++;
		assertTrue(inked > 20);
		for (int x = 0; x < 100; x++)
			assertEquals(0xFFFFFF, rgb(img, x, 60));

		new EndTextAction().action("", cp);
		assertEquals(0, cp.textMatrix.getTranslateX(), 0);
	}

	@Test
	public void formContextUsesPageResourcesAndOwnerState() {
		final IColorSpace rgb = PDF_ColorSpaceFactory.getDeviceRGB();
		Page page = new Page() {
			public IColorSpace getColorSpace(String name) { return rgb; }
		};
		GraphicsState owner = new GraphicsState();
		PDF_ContextM form = new PDF_ContextM(owner, page, new Page());
		assertSame(rgb, form.getColorSpace("CS0"));
		ContentProcessor cp = form.createPDF_Graphics(surface(), 1f);
		assertSame(form, cp.context);
		assertSame(owner, cp.graphicsState);
	}

	@Test
	public void scaleClipAndSavedStateApply() {
		PageBitmap s = surface();
		ContentProcessor cp = new Page().createPDF_Graphics(s, 2f);
		cp.saveState();
		cp.rectangle(0, 0, 20, 20);
		cp.clipPath(GeneralPath.WIND_NON_ZERO);
		cp.newPath();
		cp.setFillGray(0);
		cp.rectangle(5, 5, 40, 40);
		cp.fillPath();
		cp.restoreState();
		cp.newPath();
		cp.setFillRGB(0, 0, 1);
		cp.rectangle(30, 30, 10, 10);
		cp.fillPath();

		BufferedImage img = pixels(s);
		assertEquals(0x000000, rgb(img, 20, 20)); // inside clip (scaled 0..40)
		assertEquals(0xFFFFFF, rgb(img, 50, 20)); // clipped away
		assertEquals(0xFFFFFF, rgb(img, 5, 5)); // before the scaled rectangle (10..)
		assertEquals(0x0000FF, rgb(img, 70, 70)); // clip restored, rectangle at 60..80
	}

	@Test
	public void clippedGraphicsPaintsNothingByItself() {
		PageBitmap s = surface();
		ContentProcessor cp = new Page().createPDF_Graphics(s, 1f);
		cp.rectangle(0, 0, 20, 20);
		cp.clipPath(GeneralPath.WIND_NON_ZERO);
		cp.getClippedGraphics().dispose();

		assertEquals(0xFFFFFF, rgb(pixels(s), 10, 10));
	}
}
