/*
 * Performs Floyd-Steinberg dithering to two levels, 0 or highValue, one row at a time. quantize
 * carries error to the right within the row and into a next-row buffer. advanceRow promotes that
 * buffer and clears the carries.
 */
package com.cytania.reader.pro.color;

class ErrorDiffusionDither {

  /*
     * Floyd-Steinberg weights: 7/16, 1/16, 5/16, 3/16
     */
  int errorRight = 0;
  int errorDownLeft = 0;
  int errorDown = 0;
  int errorDownRight = 0;

  int currentErrors[];
  int nextErrors[];
  int highValue;
  int threshold;

  public ErrorDiffusionDither(int width, int highValue, int threshold) {
    this.highValue = highValue;
    this.threshold = threshold;
    nextErrors = new int[width];
    currentErrors = new int[width];
  }

  /**
   * x must lie between 1 and width-2, since error is written to x-1 and x+1.
   */
  int quantize(int value, int x) {
    value = (value + currentErrors[x] + errorRight);
    int q;
    if (value > threshold) {
      q = highValue;
    } else { // value <= threshold
      q = 0;
    }

    // downRight = 1/16 of the error
    errorDownRight = (value - q) >> 4;
    int twice = errorDownRight + errorDownRight;
    // downLeft = 3 * downRight
    errorDownLeft = errorDownRight + twice;
    // down = 5 * downRight
    errorDown = errorDownLeft + twice;
    // right = 7 * downRight
    errorRight = errorDown + twice;

    nextErrors[x - 1] += errorDownLeft;
    nextErrors[x] += errorDown;
    nextErrors[x + 1] += errorDownRight;
    return q;
  }

  void advanceRow() {
    // Resetting the carries keeps error from the end of one row out of the start of the next.
    errorRight = errorDownLeft = errorDown = errorDownRight = 0;

    for (int i = 0; i < nextErrors.length; i++) {
      currentErrors[i] = nextErrors[i];
      nextErrors[i] = 0;
    }
  }
}
