/*
 * Gives the slideshow button that calls the controller's goFirst when triggered.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Slideshow button: shows the first image.
 */
class FirstAction extends AbstractAction {
    final ShowController controller;

    FirstAction(ShowController controller, String label) {
        super(label);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.goFirst();
    }
}
