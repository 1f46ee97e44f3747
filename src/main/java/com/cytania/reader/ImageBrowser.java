/*
 * Builds a Swing window that fills the usable screen, with a file tree on the left and a TViewer
 * in a scroll pane on the right, split by a continuously redrawn divider. Tree selections go to a
 * DirectorySelectionListener given this frame. setDirectory changes the same tree selection
 * programmatically.
 */
package com.cytania.reader;

import com.cytania.java.vfs.FileTree;
import com.cytania.java.vfs.JFile;
import com.cytania.java.vfs.VFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileSystemView;

public class ImageBrowser extends JFrame
{
    public final TViewer tViewer;
    public final ImagePanel imagePanel;

    FileTree tree;
    JList list;
    FileSystemView fileSystemView;

    public ImageBrowser(VFile root) {
        tree = new FileTree(root);

        tViewer = new TViewer();

        imagePanel = new ImagePanel(null);
        fileSystemView = FileSystemView.getFileSystemView();
        File[] roots = fileSystemView.getRoots();
        // Replaces the tree root with the platform's first file system root. If the platform
        // reports no roots, roots[0] throws.
        tree.setRoot(new JFile(roots[0]));

        Container mainPanel = getContentPane();
        mainPanel.setLayout(new BorderLayout());

        JScrollPane treeScrollPane = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        treeScrollPane.setColumnHeaderView(list);
        JScrollPane tScrollPane = new JScrollPane(tViewer);
        // One scroll unit is a third of the viewer's cellHeight, using integer division: a
        // cellHeight of 100 gives 33 pixels.
        tScrollPane.getVerticalScrollBar().setUnitIncrement(tViewer.cellHeight / 3);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treeScrollPane, tScrollPane);

        mainPanel.add(splitPane);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets insets;
        insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
        // The size is the screen minus insets such as taskbars, but the origin stays at 0,0 even
        // when the left or top inset is nonzero.
        Rectangle rect = new Rectangle(0, 0, screenSize.width - insets.left - insets.right, screenSize.height - insets.top - insets.bottom);
        setBounds(rect);

        tree.addTreeSelectionListener(new DirectorySelectionListener(this));
        tree.setSelectedFile(root);
    }

    public void setDirectory(VFile dir) {
        // Only the tree selection changes here; anything else follows from listeners on the tree.
        tree.setSelectedFile(dir);
    }

}
