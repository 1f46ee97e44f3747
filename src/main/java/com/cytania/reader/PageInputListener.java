/*
 * Handles entry in the page field: it parses the typed index, jumps to it when it is valid, and
 * otherwise restores the label through updateLabel.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageInputListener implements ActionListener {
    final ShowController controller;

    PageInputListener(ShowController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        String text = controller.pageField.getText();
        // Text from the first bracket on is dropped, so "12 [of 40]" becomes "12"; a bracket at
        // position 0 is kept, and the parse later fails.
        int i = text.indexOf("[");
        if(i>0) {
            text = text.substring(0, i).trim();
        }
        // same index as the current one: nothing to do
        if (("" + controller.fileIndex).equals(text)) {
            return;
        }
        if (text == null || text.length() == 0) {
            controller.updateLabel();
        }
        try {
            int index = Integer.parseInt(text);
            // Valid indices run from 0 to fileNames.length - 1, and out-of-range values reset the
            // label.
            if (index >= 0 && index < controller.fileNames.length) {
                controller.go(index);
                return;
            }
            controller.updateLabel();
        } catch (NumberFormatException nfe) {
            controller.updateLabel();
        }
    }
}
