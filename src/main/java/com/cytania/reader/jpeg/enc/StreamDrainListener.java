/*
 * Copies bytes to a random-access output each time an action event fires, by draining the event's
 * source stream into a reusable array and then writing those bytes out.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.IOException;

class StreamDrainListener extends ActionListener {

	private final byte[] tmp;
	private final RandomAccessOutput ra;

	StreamDrainListener(byte[] tmp, RandomAccessOutput ra) {
		this.tmp = tmp;
		this.ra = ra;
	}

	public void actionPerformed(ActionEvent e) {
		int count = ((ByteArrayOutputStreamExt) e.source.getSource()).drain(tmp);
		try {
			ra.write(tmp, 0, count);
		} catch (IOException e1) {
			Debug.print(e1);
		}
	}

}
