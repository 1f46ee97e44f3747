/*
 * Passes each button press to ShowController.goPrevios, so the show steps back one image; the
 * label becomes the action's name.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Slideshow button: shows the previous image.
 */
class PrevAction extends AbstractAction {
    final ShowController controller;

    PrevAction(ShowController controller, String label) {
        super(label);
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.goPrevios();
    }
}
