/*
 * Draws a RenderedImage through an AffineTransform onto a target whose origin sits at (gt.x,
 * gt.y). Device-space bounds are computed once at construction. A RenderableImage is first
 * rendered at its default size.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

class RenderedImageOperator extends GraphicsOperator {
    final AffineTransform transform;
    final IRectangle bounds;
    final RenderedImage image;

    RenderedImageOperator(RenderableImage image, AffineTransform transform) {
        this(image.createDefaultRendering(), transform);
    }

    RenderedImageOperator(RenderedImage image, AffineTransform transform) {
        this.image = image;
        this.transform = transform;
        Rectangle temp = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        Area area = new Area(temp);
        // An Area is transformed so the integer bounding box also covers rotated or sheared
        // images. E.g. a 10x10 image scaled by 2 gives (0, 0, 20, 20).
        area = area.createTransformedArea(transform);
        Rectangle r = area.getBounds();
        bounds = new IRectangle(r.x, r.y, r.width, r.height);
    }

    @Override
    void apply(GraphicsTarget gt) {
        // The clone keeps the shift from building up on the stored transform across calls.
        // preConcatenate applies (-gt.x, -gt.y) after the image transform, which moves the output
        // into target-local coordinates.
        AffineTransform tr = (AffineTransform) transform.clone();
        tr.preConcatenate(AffineTransform.getTranslateInstance(-gt.x, -gt.y));
        gt.graphics.drawRenderedImage(image, tr);
    }

    @Override
    IRectangle computeBounds(Graphics2D baseGraphics) {
        return bounds;
    }
}
