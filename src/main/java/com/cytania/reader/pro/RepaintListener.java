/*
 * Calls repaint on the wrapped DisplayPanel each time an action event arrives.
 */
package com.cytania.reader.pro;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener implements ActionListener {

  final DisplayPanel panel;

  RepaintListener(DisplayPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    panel.repaint();
  }
}
