/*
 * Wraps one IFD entry as a leaf of a Swing tree, so the tree that IFDNode builds can show each
 * entry. The tag, name and display value are captured once when the node is created, so later
 * changes to the entry do not change the node's text.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class IFDEntryNode implements TreeNode {
  public final int tag;
  public final String name, value;
  public final IFDNode parent;
  public final IFD_Entry entry;
  private final static String sep;

  static {
    sep = "".intern();
  }

  public static IFDEntryNode create(IFD_Entry entry, IFDNode parent) {
    // The name comes from the entry's metadata and the value from the entry's own toString.
    IFDEntryNode node = new IFDEntryNode(entry.tag, entry.get.entryMeta().getName(), entry.toString(), parent, entry);
    return node;
  }

  private IFDEntryNode(int tag, String name, String value, IFDNode parent, IFD_Entry entry) {
    this.tag = tag;
    this.name = name;
    this.value = value;
    this.parent = parent;
    this.entry = entry;
  }

  public TreeNode getChildAt(int childIndex) {
    return null;
  }

  public int getChildCount() {
    return 0;
  }

  public TreeNode getParent() {
    return parent;
  }

  /**
   * Returns -1 for every node because a leaf has no children.
   */
  public int getIndex(TreeNode node) {
    return -1;
  }

  public boolean getAllowsChildren() {
    return false;
  }

  public boolean isLeaf() {
    return true;
  }

  public Enumeration children() {
    return IFDUtils.EMPTY_ENUMERATION;
  }

  @Override
  public String toString() {
    // String.valueOf turns a null name into the text "null" rather than failing.
    return (new StringBuilder(String.valueOf(name))).append(sep).append(value).toString();
  }
}
