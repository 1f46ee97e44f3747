/*
 * Binary trie keyed by 16 bits of each value's hashCode, where 0 goes left and 1 goes right;
 * insert creates the path and stores the value at its leaf, collectValues gathers the values in
 * order, and toString spells out a node's path.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;

class BitTreeNode {
    BitTreeNode left;
    BitTreeNode right;
    BitTreeNode parent;
    Object value;

    public String toString() {
        // The string starts with this node's own bit and ends at the root, which is the reverse of
        // the path insert takes.
        if (parent == null) return "";
        if (parent.left == this) return "0" + parent.toString();
        else if (parent.right == this) return "1" + parent.toString();
        else throw new IllegalArgumentException();
    }

    public BitTreeNode(BitTreeNode parent) {
        this.parent = parent;
    }

    /**
     * This is an in-order walk, and values sit only on leaves at depth 16, so they come out sorted
     * by key.
     */
    static void collectValues(BitTreeNode tree, Vector values) {
        if (tree.left != null) collectValues(tree.left, values);
        if (tree.value != null) values.add(tree.value);
        if (tree.right != null) collectValues(tree.right, values);
    }

    static void insert(BitTreeNode startNode, Object val) {
        int hashCode = val.hashCode();
        byte[] bits = new byte[16];
        int i = bits.length - 1;
        // The bits are filled from the end, so the path starts at bit 15; for example, hashCode 5
        // ends in 0,1,0,1. A zero or negative hashCode leaves every bit 0, and higher bits are
        // dropped.
        while (hashCode > 0 && i >= 0) {
            bits[i--] = (byte) (hashCode & 1);
            hashCode >>= 1;
        }
        BitTreeNode currentNode = startNode;
        for (i = 0; i < bits.length; i++) {
            if (bits[i] == 0) {
                if (currentNode.left == null) {
                    currentNode.left = new BitTreeNode(currentNode);
                }
                currentNode = currentNode.left;
            } else {
                if (currentNode.right == null) {
                    currentNode.right = new BitTreeNode(currentNode);
                }
                currentNode = currentNode.right;
            }
        }
        // Values with the same 16-bit key share a leaf, so a later insert replaces the earlier
        // value.
        currentNode.value = val;
    }

}
