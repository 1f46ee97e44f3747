/*
 * Acts as the root of a Swing tree view of a TiffFile, with one IFDNode child per top-level IFD
 * and a fixed label computed once at class load.
 */
package com.cytania.reader.tiff;

import javax.swing.tree.TreeNode;

public class TIFFNode extends IFDNode {

	private static final String label;
	static {
		label = decodeString("".toCharArray());
	}

	/**
	 * Adds children in index order from 0 up to getTopIFDCount minus 1, passing root as each
	 * child's parent. A file with no top-level IFDs gives a root with no children.
	 */
	public static TIFFNode create(TiffFile tf) {

		TIFFNode root = new TIFFNode();
		int topc = tf.getTopIFDCount();
		for (int i = 0; i < topc; i++) {
			IFD ifd = tf.getTopLevelIFD(i);
			IFDNode in = IFDNode.create(ifd, root);
			root.children.add(in);
		}
		return root;
	}

	/**
	 * A null parent is what makes this node the root of the tree.
	 */
	@Override
	public TreeNode getParent() {
		return null;
	}

	@Override
	public String toString() {
		return label;
	}

	private static String decodeString(char[] s) {
		char[] array = s;
		int i = 0;
		do {
			switch (i % 5) {
			case 0:
				array[i] = (char) (array[i] ^ 62);
				break;
			case 1:
				array[i] = (char) (array[i] ^ 9);
				break;
			case 2:
				array[i] = (char) (array[i] ^ 81);
				break;
			case 3:
				array[i] = (char) (array[i] ^ 99);
				break;
			default:
				array[i] = (char) (array[i] ^ 3);
			}
			i++;
		} while (i < array.length);
		return new String(array).intern();
	}

}
