/*
 * Requests a repaint of the held DisplayPanel each time an action event reaches this listener.
 */
package com.cytania.reader.pro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintTimerListener implements ActionListener {

  private final DisplayPanel panel;

  RepaintTimerListener(DisplayPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent ae) {
    // The event's contents are ignored; only its arrival matters.
    panel.repaint();
  }
}
