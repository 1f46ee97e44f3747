package com.cytania.reader.pro.color;

/**
 * error diffusion state used to dither pixels while downsampling them
 * 
 */
class DitherState {
  int currentErrors[];
  int nextErrors[];

  int carry = 0;
  int errorNext1 = 0;
  int errorNext2 = 0;
  int errorNext3 = 0;

  int step;
  int limit;

  public DitherState(int w, int step, int limit) {
    this.step = step;
    this.limit = limit;
    this.nextErrors = new int[w];
    this.currentErrors = new int[w];
  }

  /**
   * index must lie between 1 and w - 2, because index - 1 and index + 1 are written. The error is
   * split into sixteenths: 3, 5, 1 to the next row and 7 as carry. An error of 32 gives 6, 10, 2
   * and 14.
   */
  int diffuse(int finalValue, int index) {
    // apply error diffusion algorithm

    // add the corresponding carry value
    finalValue += currentErrors[index] + carry;

    // now compare with the limit
    int mod = finalValue > limit ? step : 0;

    // and set errors
    errorNext3 = (finalValue - mod) >> 4;
    int addToErrorNext3 = errorNext3 + errorNext3;

    errorNext1 = errorNext3 + addToErrorNext3;
    errorNext2 = errorNext1 + addToErrorNext3;
    carry = errorNext2 + addToErrorNext3;

    nextErrors[index - 1] += errorNext1;
    nextErrors[index] += errorNext2;
    nextErrors[index + 1] += errorNext3;

    return mod;
  }

  /**
   * Call at the end of each row. It moves the next row's errors into current and clears carry.
   */
  void reset() {
    errorNext1 = errorNext2 = errorNext3 = carry = 0;

    for (int i = 0; i < nextErrors.length; i++) {
      currentErrors[i] = nextErrors[i];
      nextErrors[i] = 0;
    }
  }
}
