package com.cytania.java.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A DefaultMutableTreeNode that defers the loading of child nodes until
 * the children vector is first accessed (e.g. when the tree asks whether
 * the branch is a leaf or how many children it has).
 */
public abstract class LazyTreeNode extends DefaultMutableTreeNode {
  private static final long serialVersionUID = -5368477933384511771L;

  boolean childrenAdded;

  public LazyTreeNode() {
    this(null, true);
  }

  public LazyTreeNode(Object userObject) {
    this(userObject, true);
  }

  public LazyTreeNode(Object userObject, boolean allowsChildren) {
    super(userObject, allowsChildren);
    // This constructor installs the LazyVector; the others delegate here. On first access the listener puts the plain
    // inner vector back into children before initChildren runs, so children added there do not
    // re-fire the listener.
    children = new LazyVector(new java.util.Vector<>(), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        LazyVector nodeVector = (LazyVector) e.getSource();
        children = nodeVector.getVector();
        _addChildren();
      }
    });
  }

  /**
   * Load children.
   */
  protected abstract void initChildren();

  /**
   * Calls initChildren() once.
   */
  private void _addChildren() {
    // The flag is set before initChildren, so any access made from inside it cannot start loading
    // again.
    if (!childrenAdded) {
      childrenAdded = true;
      initChildren();
    }
  }
}
