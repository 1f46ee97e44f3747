/*
 * Wraps a ScaleOptions value as an OptionsBase, kept in a final field.
 */
package com.cytania.reader;

class ScaleOptionsHolder extends OptionsBase {

  final ScaleOptions scaleOptions;
  public ScaleOptionsHolder(ScaleOptions scaleOptions) {
    this.scaleOptions = scaleOptions;
  }
}
