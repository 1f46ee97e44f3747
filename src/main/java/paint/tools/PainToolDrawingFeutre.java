/*
 * A pen that stamps prebuilt masks in the tool color onto the output layer. updateToolShape builds
 * m_alphadepth copies of one horizontally narrowed brush at rising opacity. writePoint then picks
 * a copy by the zone influence at the point and draws it with Graphics, so clipping at the picture
 * edges is left to Java2D. paintTool joins points with a Bresenham line while linked, or stamps
 * single points otherwise.
 */
package paint.tools;

import effect.AbstractEffect;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import main.ImDisturb;

import zone.AbstractZone;

public class PainToolDrawingFeutre extends AbstractPaintTools
{
	final static String PATH_ICON = "/icon/pen1.jpg";

	int m_picW;
	int m_picH;
	int m_effLengthX;
	int m_effLengthY;

	public PainToolDrawingFeutre()
	{
		URL url;
		url = ImDisturb.class.getResource(PainToolDrawingFeutre.PATH_ICON);
		if (url != null)
		{
			m_imageIcon = new ImageIcon(url);
		}
		updateToolShape(m_isLinked);
	}

	public String getLabel()
	{
		return "Pen /";
	}

	/**
	 * Left empty because this tool draws whole masks in writePoint rather than writing pixel by
	 * pixel.
	 */
	protected void writeComputedRGBA(int[] rgb, Point currPoint, Point localPoint)
	{
	}

	public void updateToolShape(boolean isLinked)
	{
		m_isLinked = isLinked;
		int toolLengthX = m_toolSize * 2 + 1;
		int toolLengthY = m_toolSize * 2 + 1;
		Point middle = new Point(m_toolSize, m_toolSize);
		int rgb[] =
		{ m_toolMainColor.getRed(), m_toolMainColor.getGreen(), m_toolMainColor.getBlue() };
		m_toolImage = new BufferedImage[m_alphadepth];
		double percentChange;
		int k2;

		for (int i = 0; i < m_toolImage.length; i++)
		{
			m_toolImage[i] = new BufferedImage(toolLengthX, toolLengthY, BufferedImage.TYPE_INT_ARGB);
			for (int k = 0; k < toolLengthX; k++)
			{
				for (int l = 0; l < toolLengthY; l++)
				{
					// Horizontal offset from the middle counts double, which narrows the brush:
					// with size 4, column 5 is measured at offset 2, and columns left of size/2
					// are floored to column 0.
					k2 = k * 2 - m_toolSize;
					k2 = k2 < 0 ? 0 : k2;
					// percentChange between 0 to 1
					percentChange = AbstractEffect.getPercentChange((int) (middle.distance(k2, l) * 1000), m_toolSize * 1000, m_toolFilterType);

					percentChange *= m_toolForce;

					// On linked strokes the falloff is divided by size/4 before the clamp: size 8
					// halves it and size 2 doubles it.
					if (m_isLinked)
						percentChange /= (m_toolSize / 4.0);

					// clean
					if (percentChange > 1.0)
					{
						percentChange = 1.0;
					}
					if (percentChange < 0)
					{
						percentChange = 0.0;
					}

					// Mask i carries i/depth of the opacity, so mask 0 is fully transparent and
					// the last mask reaches (depth-1)/depth.
					double alpha = (((double) i) / m_alphadepth);
					m_toolImage[i].setRGB(k, l, getRGBCompactAlpha(rgb, percentChange * alpha));
				}
			}
		}
	}

	public void writePoint(Point point, int[] rgb)
	{

		if (point.equals(getLastPoint()))
		{
			return;
		}

		int idX = point.x - m_effLengthX;
		int idY = point.y - m_effLengthY;

		double alpha = AbstractZone.getAllZoneInfluence(point, AbstractPaintTools.s_zonetype, AbstractPaintTools.s_zoneCoverType);
		// The influence selects a mask: with depth 32, 1.0 gives index 31, 0.5 gives 15 and 0
		// gives the transparent mask 0.
		int alphaIndex = (int) (m_alphadepth * alpha + 0.5);
		alphaIndex = alphaIndex < 1 ? 0 : alphaIndex - 1;

		// Drawn with default source-over compositing, so overlapping stamps build up opacity;
		// subtracting the half size from the point centres the mask.
		AbstractPaintTools.s_outImage.getGraphics().drawImage(m_toolImage[alphaIndex], idX, idY, null);
	}

	public void paintTool(Point currPos)
	{

		m_picW = AbstractPaintTools.m_pictureHelper.m_picW;
		m_picH = AbstractPaintTools.m_pictureHelper.m_picH;
		// This half-extent must match the size the masks were built with, or the stamp is off
		// centre.
		m_effLengthX = m_toolSize;
		m_effLengthY = m_toolSize;

		int rgb[] =
		{ m_toolMainColor.getRed(), m_toolMainColor.getGreen(), m_toolMainColor.getBlue() };
		final Point lastPoint = AbstractPaintTools.getLastPoint();
		if (lastPoint != null)
		{
			if (m_isLinked)
			{
				drawLine(lastPoint, currPos, -1, rgb);
			}
			else
			{
				writePoint(currPos, rgb);
			}
		}
		else
		{
			writePoint(currPos, rgb);
		}

		AbstractPaintTools.addNewPoint(currPos);
	}

	public void drawLine(Point debut, Point fin, int couleur, int[] rgb)
	{
		// Same walk as the effect tool's drawLine; its start point equals the last point, so
		// writePoint skips it.
		int xk = debut.x, yk = debut.y, xa = fin.x, ya = fin.y;
		int dx, dy, x, y, incX, incY, inc1, inc2, d, droite;

		if (xa >= xk)
		{
			dx = xa - xk;
			incX = 1;
		}
		else
		{
			dx = xk - xa;
			incX = -1;
		}

		if (ya >= yk)
		{
			dy = ya - yk;
			incY = 1;
		}
		else
		{
			dy = yk - ya;
			incY = -1;
		}

		x = xk;
		y = yk;

		if (dx >= dy)
		{
			droite = 1;
			d = (dy << 1) - dx;
			inc1 = dy << 1;
			inc2 = (dy - dx) << 1;
		}
		else
		{
			droite = 0;
			d = (dx << 1) - dy;
			inc1 = dx << 1;
			inc2 = (dx - dy) << 1;
		}

		writePoint(new Point(x, y), rgb);

		if (droite == 1)
		{
			while (x != xa)
			{
				x = x + incX;
				if (d < 0)
					d += inc1;
				else
				{
					y += incY;
					d += inc2;
				}
				writePoint(new Point(x, y), rgb);
			}
		}
		else
		{
			while (y != ya)
			{
				y = y + incY;
				if (d < 0)
					d += inc1;
				else
				{
					x += incX;
					d += inc2;
				}
				writePoint(new Point(x, y), rgb);
			}
		}
	}
}
