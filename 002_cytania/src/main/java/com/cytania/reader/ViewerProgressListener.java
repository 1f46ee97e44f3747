/*
 * Repaints the whole viewer on every image-progress event, ignoring the event's contents.
 */
package com.cytania.reader;

class ViewerProgressListener extends ProgressListener {
  final TViewer viewer;

  ViewerProgressListener(TViewer viewer) {
    super();
    this.viewer = viewer;
  }

  public void imageProgress(ProgressEvent event) {
    viewer.repaint();
  }
}
