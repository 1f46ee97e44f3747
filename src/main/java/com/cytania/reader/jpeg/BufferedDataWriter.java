/*
 * Moves bytes that build up in a ByteArrayOutputStreamExt into a DataOutput through one reusable
 * scratch buffer. The constructor registers this writer as the stream's action listener, so each
 * event it receives drains the stream into the buffer and writes the returned count of bytes.
 * IOExceptions are only printed through Debug.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.DataOutput;
import java.io.IOException;

class BufferedDataWriter extends ActionListener {

  private final DataOutput output;

  ByteArrayOutputStreamExt stream;

  private final byte[] buffer;

  public BufferedDataWriter(ByteArrayOutputStreamExt stream, int bufferSize, DataOutput output) throws ClassNotFoundException {
    buffer = new byte[bufferSize];
    this.stream = stream;
    this.output = output;
    stream.setActionListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    drainToOutput();
  }

  private void drainToOutput() {
    int count = stream.drain(buffer);
    try {
      output.write(buffer, 0, count);
    } catch (IOException e) {
      Debug.print(e);
    }
  }

  /**
   * Keeps draining while the stream reports a nonzero size, so bytes left behind by one drain are
   * also written.
   */
  public void flush() {
    while (true) {
      if (stream.size() > 0) {
        drainToOutput();
      } else {
        break;
      }
    }
  }
}
