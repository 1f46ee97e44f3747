/*
 * Shows a local directory tree in a JTree with a FileNode root, and selects a file by walking from
 * that root down its path one child at a time.
 */
package com.cytania.java.vfs;

import com.cytania.java.io.FileNode;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of the directories below a root, built of FileNodes that list their children when first
 * opened.
 */
public class FileTree extends JTree {

    public FileTree(VFile root) {
        super(new DefaultTreeModel(new FileNode(toFile(root))));
    }

    static File toFile(VFile f) {
        // A JFile gives its own File; any other VFile is rebuilt from its absolute path.
        return f instanceof JFile ? ((JFile) f).file : new File(f.getAbsolutePath());
    }

    public void setRoot(JFile root) {
        setModel(new DefaultTreeModel(new FileNode(root.file)));
    }

    /**
     * Selects and shows the node of the given file; a file outside the root selects nothing.
     */
    public void setSelectedFile(VFile vf) {
        FileNode node = (FileNode) getModel().getRoot();
        ArrayList chain = new ArrayList();
        for (File f = toFile(vf).getAbsoluteFile(); f != null; f = f.getParentFile()) {
            // Inserting at the front builds the chain from the file-system root down: /a/b gives
            // [/, /a, /a/b].
            chain.add(0, f);
        }
        // Matched by File.equals on absolute paths; if vf is the root itself, the loop below adds
        // nothing and the root alone is selected.
        int start = chain.indexOf(node.file.getAbsoluteFile());
        if (start < 0) {
            return;
        }
        TreePath path = new TreePath(node);
        for (int i = start + 1; i < chain.size(); i++) {
            FileNode next = null;
            for (int c = 0; c < node.getChildCount(); c++) {
                FileNode child = (FileNode) node.getChildAt(c);
                if (child.file.getAbsoluteFile().equals(chain.get(i))) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                // A path step absent from the tree leaves the selection as it was.
                return;
            }
            node = next;
            path = path.pathByAddingChild(node);
        }
        setSelectionPath(path);
        scrollPathToVisible(path);
    }
}
