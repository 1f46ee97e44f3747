/*
 * Forwards action events as progress reports to the reader's progress listeners fetched under this
 * instance's listenerId, reading the event ID as a percentage.
 */
package com.cytania.reader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressActionListener implements ActionListener {

  int listenerId;
  private AbstractImageReader reader = null;

  public ProgressActionListener(AbstractImageReader reader, int listenerId) {
    this.reader = reader;
    this.reader = reader;
    this.listenerId = listenerId;
  }

  public void actionPerformed(ActionEvent e) {
    if (reader.progressListeners.size() > 0) {
      for (int i = 0; i < reader.progressListeners.size(); i++) {
        ProgressListener l = (ProgressListener) reader.progressListeners.get(new Integer(listenerId), i);
        int id = e.getID();
        // An ID of -1 marks completion, so listeners get 100 and then imageComplete.
        if (id == -1) {
          l.imageProgress(100);
          l.imageComplete();
        } else l.imageProgress(id);
      }
    }
  }
}
