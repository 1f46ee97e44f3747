/*
 * Gives the slideshow button that calls the controller's goLast when triggered.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Slideshow button: shows the last image.
 */
class LastAction extends AbstractAction {
    final ShowController controller;

    LastAction(ShowController controller, String label) {
        super(label);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.goLast();
    }
}
