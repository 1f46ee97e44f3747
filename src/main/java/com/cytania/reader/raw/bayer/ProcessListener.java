/*
 * Forwards each action event to the bound BayerFilter by calling processAction; the event's
 * contents are not used.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class ProcessListener extends ActionListener {

  final BayerFilter filter;

  ProcessListener(BayerFilter filter) {
    this.filter = filter;
  }

  public void actionPerformed(ActionEvent ae) {
    filter.processAction();
  }
}
