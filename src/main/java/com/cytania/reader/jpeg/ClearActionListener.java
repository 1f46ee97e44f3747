/*
 * Reacts to one action command by logging it and having the SimpleJpegWriter drain its buffered
 * data to the output.
 */
package com.cytania.reader.jpeg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener
{

	private final SimpleJpegWriter writer;
	private static String command = "";

	public void actionPerformed(ActionEvent e)
	{
		if (command.equals(e.getActionCommand()))
		{
			SimpleJpegWriter.message(command);
			writer.drainToOutput();
		}
	}

	ClearActionListener(SimpleJpegWriter writer)
	{
		this.writer = writer;
	}
}
