/*
 * Maps an array of input values to output values, as used for Separation tint transforms.
 */
package com.cytania.reader.pdf;

public interface IFunction {

  int getNumInputs();

  int getNumOutputs();

  void compute(double[] src, double[] dest);
}
