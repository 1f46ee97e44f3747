/*
 * Reads one page image using the controller's scale and page index, then posts the image to an
 * ImageReadResultTask on the Swing event thread.
 */
package com.cytania.reader;

import java.awt.Image;

import javax.swing.SwingUtilities;

/**
 * Image reader task
 */
class ImageReadTask implements Runnable {
    private final ImageProcOptions options;
    final ShowController controller;

    ImageReadTask(ShowController controller, ImageProcOptions options) {
        this.controller = controller;
        this.options = options;
    }

    public void run() {
        // Scale is applied only when it is positive and not within 0.0001 of 1, so a scale of
        // 1.00005 leaves the options unchanged.
        if (controller.scale > 0 && Math.abs(controller.scale - 1f) > 0.0001f) {
            options.setScale(controller.scale);
        }
        options.setIndex(controller.pageIndex);

        long t = System.currentTimeMillis();
        Image im = Cytania.readImage(options);
        // A null image ends the task with nothing posted to the UI.
        if (im == null) {
            return;
        }
        System.out.println("" + (System.currentTimeMillis() - t));

        SwingUtilities.invokeLater(new ImageReadResultTask(this, im, options));
    }

    static ShowController getController(ImageReadTask task) {
        return task.controller;
    }
}
