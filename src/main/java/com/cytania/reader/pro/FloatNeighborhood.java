/*
 * Stores a square neighborhood's values as floats, laid out by the base class index.
 */
package com.cytania.reader.pro;

class FloatNeighborhood extends Neighborhood {

  float[] values;

  public FloatNeighborhood(int r) {
    super(r);
    values = new float[width * height];
  }

  void setValue(int x, int y, Number value) {
    int index = index(x, y);
    values[index] = value.floatValue();
  }

  Number valueAt(int x, int y) {
    int index = index(x, y);
    // Boxes a new Float on every call.
    return new Float(values[index]);
  }

}
