/*
 * Builds a Swing tree model of a directory hierarchy. create turns a directory into a node whose
 * children are first its sub-directories, each built recursively, and then one leaf for each
 * entry. The children vector is filled only in create, so the tree is a snapshot of the directory
 * at that moment. A node's label depends on its index within its parent, which is found by
 * searching the parent's children. The Enumerable methods return the same children and ignore any
 * key.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.EmptyEnumeration;
import com.cytania.java.util.Enumerable;
import com.cytania.java.util.Vector;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * This is TreeNode implementation for ImageFileDirectory
 * It can be used to present single Image File Directory
 * but also can contain other IFDs and IFDEntries.
 * 
 * 
 * 
 */
public class IFDNode implements TreeNode, Enumerable {

  Vector children = new Vector();
  IFDNode parent;

  public final ImageFileDirectory ifd;

  public static IFDNode create(ImageFileDirectory ifd, IFDNode parent) {
    IFDNode node = new IFDNode(ifd);
    node.parent = parent;
    for (int i = 0; i < ifd.subIFDs.size(); i++) {
      ImageFileDirectory _ifd = (ImageFileDirectory) ifd.subIFDs.elementAt(i);
      // Sub-directory nodes are added before entry leaves, so child indexes 0 to subIFDs.size()-1
      // always refer to directory nodes.
      node.children.add(create(_ifd, node));
    }
    for (int i = 0; i < ifd.get.entryCount(); i++) {
      IFD_Entry entry = ifd.get.entryAt(i);
      IFDEntryNode entryNode = IFDEntryNode.create(entry, node);
      node.children.add(entryNode);
    }

    return node;
  }

  IFDNode(ImageFileDirectory ifd) {
    this.ifd = ifd;
  }

  /**
   * Leaves ifd null, so code that reaches such a node must not assume it wraps a directory.
   */
  protected IFDNode() {
    this.ifd = null;
  }

  public Enumeration children() {
    return children.elements();
  }

  public boolean getAllowsChildren() {
    return true;
  }

  public TreeNode getChildAt(int childIndex) {
    return (TreeNode) children.elementAt(childIndex);
  }

  public int getChildCount() {
    return children.size();
  }

  public int getIndex(TreeNode node) {
    // indexOf depends on equals, which neither node class overrides, so matching is by identity.
    return children.indexOf(node);
  }

  public TreeNode getParent() {
    return parent;
  }

  public boolean isLeaf() {
    return false;
  }

  private static final String[] labels;

  static {
    labels = new String[] { "".intern(), "".intern() };
  }

  @Override
  public String toString() {
    if (parent != null) {
      // For example, a parent's third child is labelled with the second label followed by 2,
      // because indexes start at zero.
      return (new StringBuilder(labels[1])).append(parent.getIndex(this)).toString();
    } else {
      return labels[0];
    }
  }

  public Enumeration getEnumeration() {
    return children.elements();
  }

  public Enumeration getEnumeration(Object key) {
    // The key is ignored, and every call returns all children.
    return children.elements();
  }

  public Enumeration getKeys() {
    // No keys are offered, which fits with getEnumeration(Object) ignoring its key.
    return new EmptyEnumeration();
  }
}
