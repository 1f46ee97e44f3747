/*
 * Represents an integer rectangle whose inclusive corners (x, y) and (x2, y2) are worked out in
 * each constructor and kept in final fields beside width and height. Transforms such as move,
 * rotate, crop and union return a new Rectangle and leave this one unchanged. Containment and
 * overlap tests use the inclusive corners, and equality goes by the four corner values.
 */
package com.cytania.java.geom;

import com.cytania.java.event.EventSource;

/**
 * final constant copy-safe Rectangle
 */
public class Rectangle {

    public final int x, y;
    public final int width, height;
    public final int x2, y2;

    public Rectangle(Rectangle source) {
        this(source.x, source.y, source.width, source.height);
    }

    /**
     * Takes two opposite corners in any order and keeps both inclusive, so (1,1) and (3,4) give
     * x2=3, y2=4, width 3 and height 4.
     */
    public Rectangle(Point p1, Point p2) {
        int count = constructionCount;
        x = Math.min(p1.x, p2.x);
        y = Math.min(p1.y, p2.y);
        x2 = Math.max(p1.x, p2.x);
        y2 = Math.max(p1.y, p2.y);
        width = x2 - x + 1;
        height = y2 - y + 1;
        if (count != 0) {
            EventSource.counter++;
        }
    }

    public Rectangle(int x, int y, int width, int height) {
        int count = constructionCount;
        // The min/max pair lets a negative width count leftward from x, and the far corner is one
        // less than x + width because corners are inclusive, so (2,3,4,5) gives x2=5 and y2=7.
        this.x = Math.min(x, x + width);
        this.x2 = Math.max(x, x + width) - 1;
        this.y = Math.min(y, y + height);
        this.y2 = Math.max(y, y + height) - 1;
        this.width = width;
        this.height = height;
        if (EventSource.counter != 0) {
            constructionCount = count + 1;
        }
    }

    public Rectangle move(int dx, int dy) {
        return new Rectangle(x + dx, y + dy, width, height);
    }

    /**
     * = intersection
     */
    public Rectangle crop(Rectangle r) {
        return intersection(r);
    }

    public Rectangle moveTo(int x, int y) {
        return new Rectangle(x, y, width, height);
    }

    /**
     * Swaps width and height around the same top-left corner.
     */
    public Rectangle rotate() {
        return new Rectangle(x, y, height, width);
    }

    /**
     * Both edges are inclusive, so a point on x2 or y2 counts as inside.
     */
    public boolean contains(int x, int y) {
        return this.x <= x && this.y <= y && x2 >= x && y2 >= y;
    }

    /**
     * Overlap is tested on both axes with inclusive edges, so rectangles sharing only one edge
     * column still intersect.
     */
    public boolean intersects(Rectangle r) {
        return x <= r.x2 && x2 >= r.x && y <= r.y2 && y2 >= r.y;
    }

    public Rectangle intersection(Rectangle r) {
        int _x1 = Math.max(x, r.x);
        int _x2 = Math.min(x2, r.x2);
        int _y1 = Math.max(y, r.y);
        int _y2 = Math.min(y2, r.y2);

        // On overlap the clamped values become the inclusive corners of the result; otherwise each
        // negative span becomes zero, so x ranges 0..4 and 10..12 give x 10 with width 0.
        if (intersects(r)) {
            return new Rectangle(new Point(_x1, _y1), new Point(_x2, _y2));
        } else {
            return new Rectangle(_x1, _y1, Math.max(0, _x2 - _x1), Math.max(0, _y2 - _y1));
        }
    }

    public Rectangle union(Rectangle r) {
        int _x1 = Math.min(x, r.x);
        int _x2 = Math.max(x2, r.x2);
        int _y1 = Math.min(y, r.y);
        int _y2 = Math.max(y2, r.y2);

        // Spans the bounding box of both, and +1 turns inclusive corners back into a size, so x
        // ranges 0..4 and 10..12 give x 0 and width 13.
        return new Rectangle(_x1, _y1, _x2 - _x1 + 1, _y2 - _y1 + 1);
    }


    public boolean contains2(int px, int py) {
        return (x <= px && y <= py && x2 >= px && y2 >= py);
    }

    public int hashCode() {
        int hash = 5;
        hash = 83 * hash + x;
        hash = 83 * hash + y;
        hash = 83 * hash + width;
        hash = 83 * hash + height;
        return hash;
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof Rectangle)) {
            return false;
        } else {
            final Rectangle other = (Rectangle) obj;
            return x == other.x && y == other.y && x2 == other.x2 && y2 == other.y2;
        }
    }

    public String toString() {
        // Entries of sb supply the leading text and the separator between the four numbers.
        return sb[0] + x + sb[1] + y + sb[1] + width + sb[1] + height;
    }

    public static int constructionCount;

    private static String[] sb;
    static {
        // Filled once when the class loads, before any toString call can read it.
        sb = new String[]{
                decode(""), decode(""),
        };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
