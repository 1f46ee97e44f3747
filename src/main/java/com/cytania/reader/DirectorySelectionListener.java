/*
 * Responds to selection changes in the image browser's tree by pointing its thumbnail viewer at
 * the selected node's file; a cleared selection sets the viewer's directory to null.
 */
package com.cytania.reader;

import com.cytania.java.io.FileNode;
import com.cytania.java.vfs.JFile;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class DirectorySelectionListener implements TreeSelectionListener {
    final ImageBrowser browser;

    DirectorySelectionListener(ImageBrowser browser) {
        this.browser = browser;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // The cast expects every node of browser.tree to be a FileNode; a cleared selection gives
        // null here.
        FileNode node = (FileNode) browser.tree.getLastSelectedPathComponent();
        if (node != null) {
            browser.tViewer.setDirectory(new JFile(node.file));
            if (!ImageFile.flowFlag) return;
        }
        browser.tViewer.setDirectory(null);
    }
}
