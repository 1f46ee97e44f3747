/*
 * Forms the root of a Swing TreeNode hierarchy: create adds one IFDNode child per top-level IFD of
 * a TiffReader, in index order, getParent returns null to mark the root, and toString shows a
 * label decoded at class load.
 */
package com.cytania.reader.tiff;

import javax.swing.tree.TreeNode;

public class TIFFNode extends IFDNode {

    private static String description = decodeToString("".toCharArray());

    public static TIFFNode create(final TiffReader xLoader) {
        TIFFNode result = new TIFFNode();
        // The count is read once before the loop; a reader with no top-level IFDs gives a
        // childless root.
        for (int i = 0, count = xLoader.getTopIFDCount(); i < count; i++) {
            result.children.add(IFDNode.create(xLoader.getTopLevelIFD(i), result));
        }
        return result;
    }

    public TreeNode getParent() {
        return null;
    }

    public String toString() {
        return description;
    }

    private static String decodeToString(char[] a) {
        for (int i = 0; i < a.length; i++) {
            a[i] ^= keyAt(i % 5);
        }
        return new String(a).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 118;
            case 1:
                return 34;
            case 2:
                return 127;
            case 3:
                return 33;
            default:
                return 31;
        }
    }
}
