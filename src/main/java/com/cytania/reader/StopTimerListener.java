/*
 * On each action, clears the panel's ready flag, stops its repaint timer and requests one more
 * repaint.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopTimerListener implements ActionListener {
    final ImagePanel panel;

    StopTimerListener(ImagePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.ready = false;
        panel.repaintTimer.stop();
        panel.repaint();
    }
}
