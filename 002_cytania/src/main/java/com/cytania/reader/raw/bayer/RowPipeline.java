/*
 * Keeps two fixed-size sliding windows of rows, each row an array of channels: pushRow slides a
 * new row into the input window, runs the subclass's process step, then posts an action event to
 * listeners. Output rows are filled in the window's last slot and taken out with popRow, which
 * slides the output window and allocates a fresh last row.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.EventSource;

abstract class RowPipeline extends EventSource {
	RowBufferSpec inputSpec;
	RowBufferSpec outputSpec;
	char[][][] inputRows;
	char[][][] outputRows;
	private static String actionCommand;

	// decodes the command string of the posted row events
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		actionCommand = new String(chars).intern();
	}

	public RowPipeline(RowBufferSpec inputSpec, RowBufferSpec outputSpec) {
		this.inputSpec = inputSpec;
		this.outputSpec = outputSpec;
		// Only the outer arrays are allocated here; input slots stay null until rows are pushed.
		inputRows = new char[inputSpec.rowCount][inputSpec.channelCount][];
		outputRows = new char[outputSpec.rowCount][outputSpec.channelCount][];
		createOutRows();
	}

	protected void sendAction(ActionEvent action) {
		post(action);
	}

	public void pushRow(char[][] row) {
		pushInputRow(row);
		process();
		sendAction(new ActionEvent(this, actionCommand));
	}

	void pushInputRow(char[][] row) {
		for (int i = 0; i < inputRows.length - 1; i++) {
			inputRows[i] = inputRows[i + 1];
		}
		inputRows[inputRows.length - 1] = row;
	}

	void shiftOutputRows() {
		// The last slot keeps its old row after shifting, so popRow relies on createOutRows to
		// replace it.
		for (int i = 0; i < outputRows.length - 1; i++) {
			outputRows[i] = outputRows[i + 1];
		}
	}

	public char[][] popRow() {
		char[][] row = outputRows[outputRows.length - 1];
		shiftOutputRows();
		createOutRows();
		return row;
	}

	protected abstract boolean process();

	protected void createOutRows() {
		outputRows[outputRows.length - 1] = new char[outputSpec.channelCount][outputSpec.width];
	}

}
