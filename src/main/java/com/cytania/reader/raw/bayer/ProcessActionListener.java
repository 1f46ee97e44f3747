/*
 * Adapts an AWT action to the Bayer filter: every actionPerformed call, whatever its event, runs
 * processAction on the filter given at construction.
 */
package com.cytania.reader.raw.bayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the filter convert and pass on the row the pipeline has just processed.
 */
final class ProcessActionListener implements ActionListener {

	private final BayerFilter filter;

	ProcessActionListener(BayerFilter filter) {
		this.filter = filter;
	}

	public void actionPerformed(ActionEvent e) {
		filter.processAction();
	}
}
