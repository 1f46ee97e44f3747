/*
 * Listener that answers every action event by making its BayerFilter owner process the action,
 * ignoring the event itself.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class BayerFilterActionListener extends ActionListener {

	private final BayerFilter owner;

	BayerFilterActionListener(BayerFilter owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent action) {
		owner.processAction();
	}
}
