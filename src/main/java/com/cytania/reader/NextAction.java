/*
 * Gives the slideshow button that calls the controller's goNext when triggered.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Slideshow button: shows the next image.
 */
class NextAction extends AbstractAction {
    final ShowController controller;

    NextAction(ShowController controller, String label) {
        super(label);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.goNext();
    }
}
