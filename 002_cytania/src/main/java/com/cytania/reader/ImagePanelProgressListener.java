/*
 * Repaints the viewer's image panel on each image-progress event, skipping it while no panel
 * exists.
 */
package com.cytania.reader;

class ImagePanelProgressListener extends ProgressListener {
  final TViewer viewer;

  ImagePanelProgressListener(TViewer viewer) {
    this.viewer = viewer;
  }

  public void imageProgress(ProgressEvent event) {
    if (viewer.imagePanel != null) {
      viewer.imagePanel.repaint();
    }
  }
}
