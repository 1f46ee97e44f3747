/*
 * Unit tests for the geometry types: integer rectangles with inclusive far corners,
 * coordinate-based point equality, inset sums, outward rounding of double rectangles, and matrices
 * sized from radii.
 */
package com.cytania.java.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void rectangleOperationsKeepInclusiveCorners() {
        // Width 10 from x 0 puts the last covered column at x2 = 9, so contains2 accepts 9 but not
        // 10.
        IRectangle a = new IRectangle(0, 0, 10, 10);
        assertEquals(9, a.x2);
        assertTrue(a.contains2(9, 9));
        assertFalse(a.contains2(10, 9));

        // b spans 5..14, so the overlap is 5..9 on both axes (size 5) and the union runs 0..14
        // (size 15); crop yields the same rectangle as intersection.
        IRectangle b = new IRectangle(5, 5, 10, 10);
        assertTrue(a.intersects(b));
        IRectangle i = a.intersection(b);
        assertEquals(new Rectangle(5, 5, 5, 5), i);
        assertEquals(new Rectangle(0, 0, 15, 15), a.union(b));
        assertEquals(i, a.crop(b));
        assertFalse(a.intersects(new IRectangle(20, 20, 2, 2)));

        // rotate swaps the sizes, turning (1, 2, 3, 4) into (1, 2, 4, 3); move then shifts by (1,
        // 1), and moveTo keeps the size.
        IRectangle r = new IRectangle(1, 2, 3, 4).rotate().move(1, 1);
        assertEquals(new Rectangle(2, 3, 4, 3), r);
        assertEquals(new Rectangle(7, 8, 4, 3), r.moveTo(7, 8));
    }

    @Test
    public void rectanglesSharingOneColumnIntersectInIt() {
        IRectangle a = new IRectangle(0, 0, 10, 10);
        // b's first column is a's last (x2 = 9), so a one-pixel overlap still counts as an
        // intersection.
        IRectangle b = new IRectangle(9, 0, 10, 1);
        assertTrue(a.intersects(b));
        assertEquals(new Rectangle(9, 0, 1, 1), a.intersection(b));
        IRectangle column = new IRectangle(4, 0, 1, 10);
        assertTrue(column.intersects(column));
    }

    @Test
    public void pointsAreEqualByCoordinates() {
        com.cytania.java.util.Hashtable t = new com.cytania.java.util.Hashtable();
        // A separate IPoint with the same coordinates finds the entry, so equals and hashCode
        // follow the coordinates.
        t.put(new IPoint(3, 4), "p");
        assertEquals("p", t.get(new IPoint(3, 4)));
        assertFalse(new Point(3, 4).equals(new Point(4, 3)));
    }

    @Test
    public void insetsSumTheirSides() {
        // The sides add up to 2, 3, 4 and 5; width is left plus right (3 + 5) and height is the
        // remaining pair (2 + 4).
        Insets in = new Insets(1, 2, 3, 4).add(new Insets(1, 1, 1, 1));
        assertEquals(3 + 5, in.width);
        assertEquals(2 + 4, in.height);
        assertEquals(3, in.left);
    }

    @Test
    public void doubleRectangleRoundsOutward() {
        // x floors 0.5 to 0 and the right edge 2.5 rounds up to 3; y floors -1.5 to -2 and the
        // bottom edge -0.3 rounds up to 0, giving height 2.
        Rectangle r = new DRectangle(0.5, -1.5, 2.0, 1.2).getIntegerInstance();
        assertEquals(new Rectangle(0, -2, 3, 2), r);
        // The corners may come in either order: from (4, 5) and (1, 1) the width is 3 and the
        // bottom edge y2 is 5.
        FRectangle f = new FRectangle(new FPoint(4, 5), new FPoint(1, 1));
        assertEquals(3f, f.width, 0f);
        assertEquals(5f, f.y2, 0f);
    }

    @Test
    public void matrixSizesAreRadiiAndValuesRunRowByRow() {
        // Each size is 2 * radius + 1: radius 1 across gives 3 and radius 0 down gives 1; new
        // FloatMatrix(2) likewise gets height 5.
        IntMatrix m = new IntMatrix(1, 0);
        assertEquals(3, m.width);
        assertEquals(1, m.height);
        for (int x = 0; x < 3; x++) {
            m.set(x, 0, new Integer(x + 1));
        }
        // On a single row, rotateLeft moves each value one place left with wraparound, so 1, 2, 3
        // enumerates as 2, 3, 1; the checksum here equals their sum, 6.
        m.rotateLeft();
        Enumeration e = m.values();
        assertEquals(2, ((Number) e.nextElement()).intValue());
        assertEquals(3, ((Number) e.nextElement()).intValue());
        assertEquals(1, ((Number) e.nextElement()).intValue());
        assertEquals(6, m.checksum().intValue());
        assertArrayEquals(new int[] {0, 1, 2}, m.getIndexes()[0]);

        FloatMatrix f = new FloatMatrix(new IDimension(2, 3));
        // set takes (x, y) while get2dMatrix is indexed [y][x].
        f.set(1, 2, new Double(2.5));
        assertEquals(2.5f, f.get2dMatrix()[2][1], 0f);
        assertEquals(2.5f, f.getMaxValue(), 0f);
        assertEquals(2.5, f.sum(), 0.0);
        assertEquals(5, new FloatMatrix(2).height);
    }
}
