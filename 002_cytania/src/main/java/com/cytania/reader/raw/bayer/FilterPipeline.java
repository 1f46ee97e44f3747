/*
 * Adapts the row buffer to a filter by forwarding each compute request to it.
 */
package com.cytania.reader.raw.bayer;

class FilterPipeline extends RowBuffer {
    final BayerFilter owner;

    FilterPipeline(BayerFilter owner, ChannelLayout inLayout, ChannelLayout outLayout) {
        super(inLayout, outLayout);
        this.owner = owner;
    }

    @Override
    protected boolean process() {
        // Post-increment gives each pushed row the next index, starting at zero.
        return owner.processNextRow(owner.rowIndex++);
    }
}
