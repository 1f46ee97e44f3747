/*
 * Window listener that ends the whole JVM with status 0 as soon as a window starts closing.
 */
package com.cytania.reader.pro.decoder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnWindowCloseAdapter extends WindowAdapter {

  @Override
  public void windowClosing(WindowEvent e) {
    System.exit(0);
  }
}
