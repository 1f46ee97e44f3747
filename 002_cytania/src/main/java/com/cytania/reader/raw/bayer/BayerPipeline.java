/*
 * Drives a BayerFilter one row per process call, passing the filter's current input row index and
 * then advancing it.
 */
package com.cytania.reader.raw.bayer;

class BayerPipeline extends RowPipeline {

  final BayerFilter filter;

  BayerPipeline(BayerFilter filter, RowLayout inputLayout, RowLayout outputLayout) {
    super(inputLayout, outputLayout);
    this.filter = filter;
  }

  protected boolean process() {
    return filter.processNextRow(filter.inputRowIndex++);
  }
}
