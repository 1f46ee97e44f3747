/*
 * On window close, drops the viewer's image panel, destroys its thread manager and installs a new
 * ThreadManager built with 2, so later tasks still have a manager to go to.
 */
package com.cytania.reader;

import com.cytania.java.util.ThreadManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewerCloseListener extends WindowAdapter {
    final TViewer viewer;

    ViewerCloseListener(TViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        viewer.imagePanel = null;
        viewer.threadManager.destroy();
        viewer.threadManager = new ThreadManager(2);
    }
}
