/*
 * Turns each pipeline event into one call that makes the filter pop and convert its latest output
 * row.
 */
package com.cytania.reader.raw.bayer;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

class PipelineListener extends IActionListener {
    final BayerFilter owner;

    PipelineListener(BayerFilter owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(IActionEvent e) {
        owner.processAction();
    }
}
