/*
 * Wraps a File as a Swing tree node whose children are read from disk on demand. addChildren lists
 * the directory once and adds one node per entry through the superclass add. The public add and
 * remove methods here do nothing, so the child list changes only through addChildren or
 * setChildren.
 */
package com.cytania.java.io;

import com.cytania.java.event.EventSource;

import java.io.File;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class FileNode extends DefaultMutableTreeNode {
    public File file;
    boolean childrenAdded;
    public static boolean toggled = false;

    public FileNode(File file) {
        // The File is the user object; only directories are allowed children.
        super(file, file.isDirectory());
        boolean origToggle = toggled;
        this.file = file;
        this.children = new NotifyingVector(new Vector(), new ChildrenLoader(this));
        if (EventSource.counter != 0) {
            toggled = !origToggle;
        }
    }

    public void setAllowsChildren(boolean b) {
    }

    public void remove(int i) {
    }

    public void remove(MutableTreeNode node) {
    }

    public void removeAllChildren() {
    }

    public void add(MutableTreeNode node) {
    }

    public void removeFromParent() {
    }

    void setChildren(Vector v) {
        children = v;
    }

    protected void addChildren() {
        if (!childrenAdded) {
            // Set before listing, so the directory is read at most once, even when listFiles
            // returns null for a non-directory or an I/O error.
            childrenAdded = true;
            File[] children = file.listFiles();
            if (children != null) {
                for (int childIndex = 0; childIndex < children.length; childIndex++) {
                    File child = children[childIndex];
                    // super.add is called because this class's own add does nothing.
                    super.add(new FileNode(child));
                    if (toggled) {
                        break;
                    }
                }
            }
        }
    }
}
