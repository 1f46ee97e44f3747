/*
 * Puts an image an ImageReadTask has finished reading into the controller's panel, under the
 * current file name, and repaints.
 */
package com.cytania.reader;

import java.awt.Image;

/**
 * Shows the image an ImageReadTask read, on the event thread.
 */
class ImageReadResultTask implements Runnable {
    final ImageReadTask task;
    final Image image;
    final ImageProcOptions options;

    ImageReadResultTask(ImageReadTask task, Image image, ImageProcOptions options) {
        this.task = task;
        this.image = image;
        this.options = options;
    }

    public void run() {
        ShowController controller = ImageReadTask.getController(task);
        // The loading flag is cleared before the image is set. The name shown is the one at the
        // controller's current fileIndex when this task runs.
        controller.imagePanel.loading = false;
        controller.imagePanel.setImage(image, controller.fileNames[controller.fileIndex]);
        controller.imagePanel.repaint();
    }
}
