/*
 * Action listener that reacts only to events whose command equals commandName: it passes that name
 * to JpegWriter2.message, then asks the held writer to flush its buffer.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class FlushActionListener extends ActionListener {

  final JpegWriter2 writer;

  FlushActionListener(JpegWriter2 writer) throws ClassNotFoundException {
    this.writer = writer;
  }

  public void actionPerformed(ActionEvent e) {
    if (commandName.equals(e.command)) {
      JpegWriter2.message(commandName);
      writer.flushBuffer();
    }
  }

  private static final String commandName =
    "".intern(); //$NON-NLS-1$
}
