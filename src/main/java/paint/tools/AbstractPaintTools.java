/*
 * Shared base and static registry for the painting tools, holding one set of static state that
 * every tool reads and writes: the source picture, the output paint layer, the previous stroke
 * point and the rectangle touched so far. initTools must run first so the picture helper and
 * images are in place. Each pointer position then goes through paint, which widens the touched
 * rectangle and hands the point to the active tool's paintTool. Tools call back into the static
 * helpers to unpack pixels into arrays and to write ARGB values with clamped alpha onto the output
 * layer. While an effect is set, the effect tool replaces whichever tool index is selected.
 */
package paint.tools;

import effect.AbstractEffect;

import gui.GeneralHelper;
import gui.PictureHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

abstract public class AbstractPaintTools
{
	/**
	 * Only slot 0 of the history array is ever read or written, so the history holds just the
	 * previous point.
	 */
	public static final int HISTORY_SIZE = 1;

	/**
	 * The first three indices match the insertion order in the static block; PAINT_DRAWING_EFFECT
	 * has no slot in the vector and is served by s_paintEffect instead.
	 */
	public static final int PAINT_DRAWING = 0;
	public static final int PAINT_DRAWING_FEUTRE = 1;
	public static final int PAINT_DRAWING_IMAGE = 2;
	public static final int PAINT_DRAWING_EFFECT = 3;

	/**
	 * Index into m_paintToolsVec, ignored by getPaintTool while effect mode is on.
	 */
	public static int s_paintToolActived = PAINT_DRAWING;

	static Point[] s_lastPointArray = new Point[HISTORY_SIZE];
	static int s_lastPointIndex = -1;

	static Vector m_paintToolsVec = new Vector();

	public static int s_zoneCoverType = 1;
	public static int s_zonetype = 1;
	static GeneralHelper m_generalHelper;
	static PictureHelper m_pictureHelper;

	/**
	 * Effect tool, kept outside the vector and returned by getPaintTool whenever s_isPaintEffect
	 * is set.
	 */
	static PainEffectLocaly s_paintEffect = new PainEffectLocaly();

	/**
	 * Size of the output layer, refreshed by initImage; it caps the right and bottom corners of
	 * the paint zone.
	 */
	protected static Dimension s_outImageSize = new Dimension(0, 0);
	/**
	 * s_zoneLen is the margin placed around a point when the zone grows; s_zoneLimit is how close
	 * to an edge a point must be to trigger that growth.
	 */
	static int s_zoneLen = 100;
	static int s_zoneLimit = 20;
	// left corner of the paint zone
	public static Point s_leftCorner = new Point(0, 0);
	// right corner of the paint zone
	public static Point s_rightCorner = new Point(0, 0);

	/**
	 * Insertion order here fixes the tool indices 0, 1 and 2.
	 */
	static
	{
		// Paint Tools
		AbstractPaintTools.m_paintToolsVec.addElement(new PaintToolDraw2());
		AbstractPaintTools.m_paintToolsVec.addElement(new PainToolDrawingFeutre());
		AbstractPaintTools.m_paintToolsVec.addElement(new PaintImageRect());
	}

	// This boolean must be modified by the call of the static method
	// setPaintEffect
	static boolean s_isPaintEffect = false;

	public ImageIcon m_imageIcon;
	protected Color m_toolMainColor = Color.WHITE;
	protected int m_toolSize = 1;
	protected int m_toolFilterType = 0;
	protected double m_toolForce = 1.0;
	/**
	 * When true, successive points are joined by a line instead of being stamped alone.
	 */
	protected boolean m_isLinked = true;

	/**
	 * Brush masks built by updateToolShape; each subclass decides how many there are and how they
	 * are shaded.
	 */
	protected BufferedImage[] m_toolImage;
	protected BufferedImage m_toolImageOrig = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
	/**
	 * s_outImage is the layer tools write to and s_inImage the source picture read for colors;
	 * both are replaced on every initImage call.
	 */
	static BufferedImage s_outImage;
	static BufferedImage s_inImage;

	public static Vector getPaintToolsVec()
	{
		return AbstractPaintTools.m_paintToolsVec;
	}

	public static AbstractPaintTools getPaintTool(int paintToolID)
	{
		// In effect mode the index is ignored, so PAINT_DRAWING_EFFECT, which lies past the end of
		// the vector, throws ArrayIndexOutOfBoundsException if passed while the flag is clear.
		if (AbstractPaintTools.s_isPaintEffect)
		{
			return AbstractPaintTools.s_paintEffect;
		}
		return (AbstractPaintTools) (AbstractPaintTools.m_paintToolsVec.get(paintToolID));
	}

	public static void initTools(GeneralHelper generalHelper)
	{
		// Must run before any painting: it stores the helpers, then loads the images through
		// initImage.
		AbstractPaintTools.m_generalHelper = generalHelper;
		AbstractPaintTools.m_pictureHelper = AbstractPaintTools.m_generalHelper.getPictureHelper();
		initImage();
	}

	public static void initImage()
	{
		// Skipped until initTools has set the picture helper; it ends by resetting the zone so the
		// next stroke starts a fresh rectangle.
		if (AbstractPaintTools.m_pictureHelper != null)
		{
			AbstractPaintTools.s_inImage = (BufferedImage) AbstractPaintTools.m_pictureHelper.m_pictureContainer.getImage();
			AbstractPaintTools.s_outImage = (BufferedImage) AbstractPaintTools.m_pictureHelper.m_pictureContainer.getPaintImage();
			if (AbstractPaintTools.s_outImage != null)
			{
				AbstractPaintTools.s_outImageSize.height = AbstractPaintTools.s_outImage.getHeight();
				AbstractPaintTools.s_outImageSize.width = AbstractPaintTools.s_outImage.getWidth();
			}
			increasePaintZone(null);
		}
	}

	protected static void addNewPoint(Point currPoint)
	{
		// Overwrites the single history slot, so getLastPoint returns the previous call's
		// position, or null after clearPointsHistory.
		AbstractPaintTools.s_lastPointArray[0] = currPoint;
	}

	protected static Point getLastPoint()
	{
		return AbstractPaintTools.s_lastPointArray[0];
	}

	public static void clearPointsHistory()
	{
		// Call between strokes: with the history empty, the next paintTool stamps one point
		// instead of drawing a line from the end of the last stroke. It also ends effect sampling
		// and reloads the images, which resets the zone.
		AbstractPaintTools.s_lastPointArray = new Point[AbstractPaintTools.HISTORY_SIZE];
		AbstractPaintTools.s_lastPointIndex = -1;
		if (AbstractPaintTools.s_isPaintEffect)
		{
			AbstractPaintTools.s_paintEffect.stopPainting();
		}
		initImage();
	}

	public static AbstractPaintTools getCurrentTool()
	{
		return AbstractPaintTools.getPaintTool(AbstractPaintTools.s_paintToolActived);
	}

	public static void setCurrentTool(int currentTool)
	{
		AbstractPaintTools.s_paintToolActived = currentTool;
	}

	// This method increases the zone --> the zone can be just reinit
	public static void increasePaintZone(Point currPoint)
	{
		// Null sets every corner to -1, which keeps isCornerValid false until a point grows the
		// zone again.
		if (currPoint == null)
		{
			AbstractPaintTools.s_leftCorner.x = -1;
			AbstractPaintTools.s_leftCorner.y = -1;
			AbstractPaintTools.s_rightCorner.x = -1;
			AbstractPaintTools.s_rightCorner.y = -1;
			return;
		}
		// left
		if ((AbstractPaintTools.s_leftCorner.x < 0) || ((currPoint.x > 0) && (currPoint.x - AbstractPaintTools.s_leftCorner.x < AbstractPaintTools.s_zoneLimit)))
		{
			// A point within s_zoneLimit of the left edge, or left of it, moves the edge to
			// s_zoneLen before the point, floored at 0, so the edge only moves outward. Example:
			// with the edge at 250, point 260 gives 160 and point 300 leaves it at 250.
			AbstractPaintTools.s_leftCorner.x = currPoint.x < AbstractPaintTools.s_zoneLen ? 0 : currPoint.x - AbstractPaintTools.s_zoneLen;
		}

		// top
		if ((AbstractPaintTools.s_leftCorner.y < 0) || ((currPoint.y > 0) && (currPoint.y - AbstractPaintTools.s_leftCorner.y < AbstractPaintTools.s_zoneLimit)))
		{
			AbstractPaintTools.s_leftCorner.y = currPoint.y < AbstractPaintTools.s_zoneLen ? 0 : currPoint.y - AbstractPaintTools.s_zoneLen;
		}
		// right
		if ((AbstractPaintTools.s_rightCorner.x < 0) || ((currPoint.x < AbstractPaintTools.s_outImageSize.width) && (AbstractPaintTools.s_rightCorner.x - currPoint.x < AbstractPaintTools.s_zoneLimit)))
		{
			// Mirrors the left rule and is capped at the last column: with width 500 and the edge
			// at 300, point 290 gives 390 and point 450 gives 499.
			AbstractPaintTools.s_rightCorner.x = (currPoint.x + AbstractPaintTools.s_zoneLen >= AbstractPaintTools.s_outImageSize.width ? AbstractPaintTools.s_outImageSize.width - 1 : currPoint.x + AbstractPaintTools.s_zoneLen);
		}
		// bottom
		if ((AbstractPaintTools.s_rightCorner.x < 0) || ((currPoint.y < AbstractPaintTools.s_outImageSize.height) && (AbstractPaintTools.s_rightCorner.y - currPoint.y < AbstractPaintTools.s_zoneLimit)))
		{
			AbstractPaintTools.s_rightCorner.y = (currPoint.y + AbstractPaintTools.s_zoneLen >= AbstractPaintTools.s_outImageSize.height ? AbstractPaintTools.s_outImageSize.height - 1 : currPoint.y + AbstractPaintTools.s_zoneLen);
		}
	}

	public static boolean isCornerValid()
	{
		// True only when all four corners are non-negative.
		if ((AbstractPaintTools.s_leftCorner.x >= 0) && (AbstractPaintTools.s_leftCorner.y >= 0) && (AbstractPaintTools.s_rightCorner.x >= 0) && (AbstractPaintTools.s_rightCorner.y >= 0))
		{
			return true;
		}
		return false;
	}

	public static void paint(Point currPos, BufferedImage image)
	{
		// The zone grows before the tool paints, so it already covers the current point.
		AbstractPaintTools.increasePaintZone(currPos);
		if (AbstractPaintTools.m_paintToolsVec.size() > 0)
		{
			AbstractPaintTools.getCurrentTool().paintTool(currPos);
		}
	}

	public static int[] getRGB(Point currPos)
	{
		// Reads the source picture, not the paint layer; the point must lie inside it or getRGB
		// throws.
		int rgb = AbstractPaintTools.s_inImage.getRGB(currPos.x, currPos.y);
		int[] rgbRet = new int[3];
		// Only red, green and blue are kept; alpha is dropped.
		rgbRet[0] = ((rgb >> 16) & 0xFF);
		rgbRet[1] = ((rgb >> 8) & 0xFF);
		rgbRet[2] = (rgb & 0xFF);
		return rgbRet;
	}

	public static int[] getRGB(int rgb)
	{
		int[] rgbRet = new int[3];
		rgbRet[0] = ((rgb >> 16) & 0xFF);
		rgbRet[1] = ((rgb >> 8) & 0xFF);
		rgbRet[2] = (rgb & 0xFF);
		return rgbRet;
	}

	public static int getRGBCompactAlphaInt(int[] rgb, int alpha)
	{
		// Components are shifted without masking, so each must already be in 0..255.
		return ((alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2]);
	}

	public static int getRGBCompactAlpha(int[] rgb, double alpha)
	{
		// Alpha in 0..1 is scaled and rounded: 0.5 gives 128.
		return getRGBCompactAlphaInt(rgb, (int) (255.0 * alpha + .5));
	}

	public static int[] getOutAlpha(Point currPos)
	{
		return AbstractPaintTools.getAlphaImage(currPos, AbstractPaintTools.s_outImage);
	}

	public static int[] getInAlpha(Point currPos)
	{
		return AbstractPaintTools.getAlphaImage(currPos, AbstractPaintTools.s_inImage);
	}

	public static int[] getAlphaImage(Point currPos, BufferedImage image)
	{
		int alpha = image.getRGB(currPos.x, currPos.y);
		int[] alphaRet = new int[4];
		// Unlike getRGB, index 0 holds alpha and indices 1 to 3 hold red, green and blue.
		alphaRet[0] = ((alpha >> 24) & 0xFF);
		alphaRet[1] = ((alpha >> 16) & 0xFF);
		alphaRet[2] = ((alpha >> 8) & 0xFF);
		alphaRet[3] = (alpha & 0xFF);
		return alphaRet;
	}

	public static void writeRGBDirect(Point pt, int[] rgb, double alpha)
	{
		double alp = alpha;
		// Alpha is clamped to 0..1 before packing, so callers may pass accumulated values above
		// full opacity.
		if (alpha > 1.0)
		{
			alp = 1.0;
		}
		else if (alpha < 0)
		{
			alp = 0;
		}
		AbstractPaintTools.s_outImage.setRGB(pt.x, pt.y, getRGBCompactAlpha(rgb, alp));
	}

	public static void writeRGBDirectInt(Point pt, int[] rgb, int alpha)
	{
		// Converts 0..255 to 0..1; values above 255, such as summed alphas, end up fully opaque.
		AbstractPaintTools.writeRGBDirect(pt, rgb, alpha / 255.0);
	}

	// ABSTRACT METHODS
	public abstract String getLabel();

	public abstract void paintTool(Point currPos);

	// When linked
	public abstract void updateToolShape(boolean isLinked);

	// END ABSTRACT

	public void setColor(Color c)
	{
		m_toolMainColor = c;
	}

	public void setMainToolSize(int s)
	{
		// Sizes below 1 are ignored. As with the other setters, the new value reaches the brush
		// masks only when updateToolShape rebuilds them.
		if (s > 0)
		{
			m_toolSize = s;
		}
	}

	public void setToolFilterType(int b)
	{
		m_toolFilterType = b;
	}

	public void setToolForce(int b)
	{
		// Percent to factor: 50 gives 0.5.
		m_toolForce = b / 100.0;
	}

	public static Image getToolImage()
	{
		// Last mask of the current tool; for tools that build several masks, this is the most
		// opaque one.
		int len = getCurrentTool().m_toolImage.length - 1;
		return getCurrentTool().m_toolImage[len];
	}

	public void setToolImageZone(Image im)
	{
		// The image must already report its size: getWidth(null) returns -1 for an image still
		// loading, and the BufferedImage constructor rejects that.
		m_toolImageOrig = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		m_toolImageOrig.getGraphics().drawImage(im, 0, 0, null);
	}

	public static void setPaintEffect(AbstractEffect eff)
	{
		if (eff != null)
		{
			// The flag is set before the lookup so that getPaintTool returns the effect tool
			// instead of indexing the vector at 3.
			AbstractPaintTools.s_isPaintEffect = true;
			((PainEffectLocaly) AbstractPaintTools.getPaintTool(AbstractPaintTools.PAINT_DRAWING_EFFECT)).setEffect(eff);
		}
		else
		{
			AbstractPaintTools.s_isPaintEffect = false;
		}
	}

	/**
	 * Number of opacity levels for tools that build one mask per level; a change applies at that
	 * tool's next updateToolShape.
	 */
	int m_alphadepth = 32;

	public static void setAlphaDepth(int depth)
	{
		// Affects only the tool active at call time.
		getCurrentTool().m_alphadepth = depth;
	}
}
