/*
 * Handles two action commands for a SimpleJpegWriter. One logs a numbered step and advances the
 * writer. The other flushes pending bits, writes the remaining data, ends the output with the EOI
 * marker and closes it.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class EndImageActionListener implements ActionListener
{

	private final SimpleJpegWriter writer;
	private static String commands[] = {"", ""};

	public void actionPerformed(ActionEvent e)
	{
		if (commands[1].equals(e.getActionCommand()))
		{
			// stepCount is post-incremented, so the message shows the count from before this step.
			SimpleJpegWriter.message((new StringBuffer(String.valueOf(commands[1]))).append(writer.stepCount++).toString());
			writer.nextStep();
			return;
		}
		if (commands[0].equals(e.getActionCommand()))
		{
			SimpleJpegWriter.message(commands[0]);
			try
			{
				// Pending bits are flushed first so they land in the output ahead of the remaining
				// data and the end marker.
				writer.bitOutput.flush();
				writer.writeRemaining();
				// EOI marker
				writer.output.write(255);
				writer.output.write(217);
				IOutils.closeStream((RandomAccessInput) writer.output);
			} catch (IOException ioe)
			{
				// A failure is only printed, and the caller gets no signal.
				ioe.printStackTrace();
			}
		}
	}

	EndImageActionListener(SimpleJpegWriter writer)
	{
		this.writer = writer;
	}
}
