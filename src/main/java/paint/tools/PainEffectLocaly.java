/*
 * Paints an effect locally: under a round brush, pixels of the output layer take the color the
 * current effect computes for that spot, with opacity from the brush falloff times the zone
 * influence. paintTool either stamps one point or walks a line from the previous point, and each
 * stamp visits every pixel of the clamped brush rectangle through writeComputedRGBA. Where the
 * layer already holds paint, the existing color is kept and the opacities add up, so repeated
 * passes move toward full opacity.
 */
package paint.tools;

import effect.AbstractEffect;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import main.ImDisturb;

import zone.AbstractZone;

public class PainEffectLocaly extends AbstractPaintTools
{
	final static String PATH_ICON = "/icon/pen1.jpg";

	/**
	 * Source of filtered colors; while it is null, nothing is written.
	 */
	AbstractEffect m_effect;

	/**
	 * Picture size and brush half-extent are copied from shared state at the start of each
	 * paintTool call and read by writePoint.
	 */
	int m_picW;
	int m_picH;
	int m_effLengthX;
	int m_effLengthY;

	public PainEffectLocaly()
	{
		URL url;
		url = ImDisturb.class.getResource(PainEffectLocaly.PATH_ICON);
		if (url != null)
		{
			m_imageIcon = new ImageIcon(url);
		}
		updateToolShape(m_isLinked);
	}

	public String getLabel()
	{
		return "Pencil";
	}

	public void setEffect(AbstractEffect eff)
	{
		this.m_effect = eff;
	}

	/**
	 * Called from clearPointsHistory when a stroke ends.
	 */
	protected void stopPainting()
	{
		if (m_effect != null)
		{
			m_effect.stopGettingLocalRGB();
		}
	}

	public void updateToolShape(boolean isLinked)
	{
		m_isLinked = isLinked;
		// A square of side 2·size+1 centred on (size, size); size 3 gives a 7×7 mask.
		int toolLength = m_toolSize * 2 + 1;
		Point middle = new Point(m_toolSize, m_toolSize);
		int rgb[] =
		{ 0, 0, 0 };
		m_toolImage = new BufferedImage[1];
		double percentChange;

		for (int i = 0; i < m_toolImage.length; i++)
		{
			m_toolImage[i] = new BufferedImage(toolLength, toolLength, BufferedImage.TYPE_INT_ARGB);
			for (int k = 0; k < toolLength; k++)
			{
				for (int l = 0; l < toolLength; l++)
				{
					// percentChange between 0 to 1
					percentChange = AbstractEffect.getPercentChange((int) (middle.distance(k, l) * 1000), m_toolSize * 1000, m_toolFilterType);
					// Force scales the falloff; the clamps below keep the result in 0..1.
					percentChange *= m_toolForce;

					// clean
					if (percentChange > 1.0)
					{
						percentChange = 1.0;
					}
					if (percentChange < 0)
					{
						percentChange = 0.0;
					}

					// Only the mask's alpha channel is read later, so its color stays black.
					m_toolImage[i].setRGB(k, l, getRGBCompactAlpha(rgb, percentChange * 1.0));
				}
			}
		}
	}

	public void paintTool(Point currPos)
	{
		m_picW = AbstractPaintTools.m_pictureHelper.m_picW;
		m_picH = AbstractPaintTools.m_pictureHelper.m_picH;
		m_effLengthX = m_toolSize;
		m_effLengthY = m_toolSize;

		int rgb[] =
		{ 0, 0, 0 };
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

	public void writePoint(Point pt, int[] rgb)
	{
		// The previous point is skipped, so the first point of a linked line, which equals it, is
		// not stamped twice and its alpha is not added twice.
		if (pt.equals(AbstractPaintTools.getLastPoint()))
		{
			return;
		}
		Point point = new Point(pt);
		int l = m_picW, h = m_picH;
		int xeff = m_effLengthX, yeff = m_effLengthY;
		// The rectangle is clamped to the picture bounds; the mask stays centred on the point, so
		// near the left or top edge its first rows and columns are left out.
		int right = (point.x + xeff - l < 0 ? point.x + xeff : l - 1);
		int down = (point.y + yeff - h < 0 ? point.y + yeff : h - 1);
		int left = (point.x - xeff > 0 ? point.x - xeff : 0);
		int up = (point.y - yeff > 0 ? point.y - yeff : 0);
		// Mask origin in picture coordinates: with size 3 and point (1,5), startI is -2, so
		// picture column 0 reads mask column 2.
		int startI = point.x - xeff, startJ = point.y - yeff;
		for (int i = left; i <= right; i++)
		{
			for (int j = up; j <= down; j++)
			{
				writeComputedRGBA(rgb, new Point(i, j), new Point(i - startI, j - startJ));
			}
		}
	}

	protected void writeComputedRGBA(int[] rgbIn, final Point point, final Point hisPoint)
	{
		if (m_effect == null)
		{
			return;
		}

		int[] alphaImg = getAlphaImage(hisPoint, m_toolImage[0]);
		double alphaDist = alphaImg[0] / 255.0;
		double alphaZone = AbstractZone.getAllZoneInfluence(point, s_zonetype, s_zoneCoverType);
		// Mask alpha times zone influence, brought back to 0..255: 0.5 and 0.8 give 102.
		int computedAlpha = (int) (255.0 * (alphaDist * alphaZone) + .5);

		// On linked strokes the alpha is divided by the tool size, so 200 with size 4 becomes 50.
		if (m_isLinked)
			computedAlpha /= m_toolSize;

		final int[] oldPixelArray = AbstractPaintTools.getOutAlpha(point);
		if (oldPixelArray[0] > 0)
		{
			// keep the already painted color and accumulate the alpha
			final int oldAlpha = oldPixelArray[0];
			rgbIn = new int[3];
			rgbIn[0] = oldPixelArray[1];
			rgbIn[1] = oldPixelArray[2];
			rgbIn[2] = oldPixelArray[3];
			// Example: an old alpha of 200 plus a new 100 gives 300, which writeRGBDirectInt
			// clamps to 255.
			computedAlpha = oldAlpha + computedAlpha;
		}
		else
		{
			rgbIn = m_effect.getFilteredRGB(point, m_pictureHelper);
		}

		writeRGBDirectInt(point, rgbIn, computedAlpha);
	}

	public void drawLine(Point debut, Point fin, int couleur, int[] rgb)
	{
		// Bresenham walk: it steps one pixel at a time along the longer axis and uses d to decide
		// when to step the shorter one, visiting both ends. From (0,0) to (4,2) it visits (0,0),
		// (1,1), (2,1), (3,2) and (4,2).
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
			// Error terms are doubled with shifts so they stay whole numbers.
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
