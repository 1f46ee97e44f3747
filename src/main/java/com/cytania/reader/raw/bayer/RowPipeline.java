/*
 * Keeps a sliding window of input rows and a set of output rows. pushRow shifts a new row in, lets
 * the subclass process it, then notifies listeners through an ActionManager built on a shared
 * lock. popRow hands out the last output slot and allocates a fresh one there for the next
 * processing step.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.util.ActionManager;

import java.awt.event.ActionEvent;

abstract class RowPipeline {

	RowLayout inputLayout;
	RowLayout outputLayout;

	Object lock = new Object();

	ActionManager actionManager;

	char inputRows[][][];
	char outputRows[][][];

	public RowPipeline(RowLayout inputLayout, RowLayout outputLayout) {
		this.inputLayout = inputLayout;
		this.outputLayout = outputLayout;
		// Only the row and channel dimensions are allocated; each channel array arrives later
		// through pushRow.
		inputRows = new char[inputLayout.rowCount][inputLayout.channelCount][];
		outputRows = new char[outputLayout.rowCount][outputLayout.channelCount][];
		actionManager = new ActionManager(lock);
		createOutRows();
	}

	public void pushRow(char row[][]) {
		shiftInRow(row);
		// The boolean result from process is ignored here.
		process();
		actionManager.sendAction(lock, new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
	}

	void shiftInRow(char row[][]) {
		// Drops the oldest row at index 0: with three rows, [a,b,c] becomes [b,c,new].
		for (int i = 0; i < inputRows.length - 1; i++) {
			inputRows[i] = inputRows[i + 1];
		}
		inputRows[inputRows.length - 1] = row;
	}

	void shiftOutRows() {
		for (int i = 0; i < outputRows.length - 1; i++) {
			outputRows[i] = outputRows[i + 1];
		}
	}

	public char[][] popRow() {
		// Takes the newest output slot, not index 0.
		char[][] r = outputRows[outputRows.length - 1];
		shiftOutRows();
		// After the shift, the last two slots share one array, so a new array is put in the last
		// slot.
		createOutRows();
		return r;
	}

	protected abstract boolean process();

	protected void createOutRows() {
		outputRows[outputRows.length - 1] = new char[outputLayout.channelCount][outputLayout.width];
	}

	public ActionManager getActionManager() {
		return actionManager;
	}

	private static String actionCommand = decode("");

	private static String decode(String string) {
		char[] buffer = string.toCharArray();
		for (int i = 0, j = buffer.length; i < j; i++) {
			switch (i % 5) {
			case 0:
				buffer[i] ^= ':';
				break;
			case 1:
				buffer[i] ^= '=';
				break;
			case 2:
				buffer[i] ^= 'X';
				break;
			case 3:
				buffer[i] ^= 'p';
				break;
			default:
				buffer[i] ^= '"';
				break;
			}
		}
		return new String(buffer).intern();
	}
}
