/*
 * Drawing operation for either a plain string or an attributed text, of which exactly one is set;
 * it is replayed on each graphics target shifted by that target's origin.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

/**
 * Draws a string or an attributed text with its baseline origin at (x, y) in image coordinates.
 */
class TextOp extends GraphicsOperator {
    final String text;
    final AttributedCharacterIterator iterator;
    final int x, y;

    TextOp(String text, int x, int y) {
        this.text = text;
        this.iterator = null;
        this.x = x;
        this.y = y;
    }

    TextOp(AttributedCharacterIterator iterator, int x, int y) {
        this.text = null;
        this.iterator = iterator;
        this.x = x;
        this.y = y;
    }

    @Override
    void apply(GraphicsTarget gt) {
        if (text != null) {
            gt.graphics.drawString(text, x - gt.x, y - gt.y);
        } else {
            gt.graphics.drawString(iterator, x - gt.x, y - gt.y);
        }
    }

    @Override
    IRectangle computeBounds(Graphics2D g) {
        // Bounds are measured with the render context of the graphics passed in, using its font
        // for plain strings and the text's own attributes for attributed text, and are placed at
        // the baseline origin (x, y) in image coordinates.
        TextLayout layout = text != null ? new TextLayout(text, g.getFont(), g.getFontRenderContext())
                : new TextLayout(iterator, g.getFontRenderContext());
        Rectangle r = layout.getPixelBounds(g.getFontRenderContext(), x, y);
        return new IRectangle(r.x, r.y, r.width, r.height);
    }
}
