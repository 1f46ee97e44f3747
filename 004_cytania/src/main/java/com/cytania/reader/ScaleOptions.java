/*
 * Computes target pixel sizes for scaled images from one of three settings: a fixed Dimension, a
 * target length for the longer side, or separate x and y factors. The setters return this for
 * chaining. Each create helper builds one option per array element and gives an empty array for
 * null input. getScale checks the settings in that order, so a fixed Dimension wins over the
 * others, and the four-argument form first stretches the height by the ratio of y to x resolution.
 */
package com.cytania.reader;

import com.cytania.reader.tiff.Rational;

import java.awt.Dimension;

public class ScaleOptions {
  Dimension dimension;
  Float scaleX;
  Float scaleY;
  Integer scale;

  public static ScaleOptions[] create(Dimension[] dim) {
    ScaleOptions[] result = new ScaleOptions[dim != null ? dim.length : 0];
    for (int i = 0; i < result.length; i++) {
      result[i] = new ScaleOptions().setScale(dim[i]);
    }
    return result;
  }

  public static ScaleOptions[] create(float[] scale) {
    ScaleOptions[] result = new ScaleOptions[scale != null ? scale.length : 0];
    for (int i = 0; i < result.length; i++) {
      result[i] = new ScaleOptions().setScale(scale[i]);
    }
    return result;
  }

  public static ScaleOptions[] create(int[] scale) {
    ScaleOptions[] result = new ScaleOptions[scale != null ? scale.length : 0];
    for (int i = 0; i < result.length; i++) {
      result[i] = new ScaleOptions().setScale(scale[i]);
    }
    return result;
  }

  public ScaleOptions setScale(final Dimension dimen) {
    this.dimension = dimen;
    return this;
  }

  /**
   * Setting only one axis copies the factor to the other, so a single call scales uniformly.
   */
  public ScaleOptions setScaleX(float scaleX) {
    this.scaleX = new Float(scaleX);
    if (this.scaleY == null) {
      this.scaleY = new Float(scaleX);
    }
    return this;
  }

  public ScaleOptions setScaleY(float scaleY) {
    this.scaleY = new Float(scaleY);
    if (this.scaleX == null) {
      this.scaleX = new Float(scaleY);
    }
    return this;
  }

  public ScaleOptions setScale(float scale) {
    this.scaleX = new Float(scale);
    this.scaleY = new Float(scale);
    return this;
  }

  public ScaleOptions setScale(int scale) {
    this.scale = new Integer(scale);
    return this;
  }

  public Dimension getScale(int width, int height) {
    if (dimension != null) {
      return new Dimension(dimension);
    } else if (scale != null) {
      // Example: 400x200 with scale 100 gives factor 0.25, so 100x50; the longer side is then set
      // to exactly 100 to undo float truncation.
      int dim = scale;
      double redFactor = (double) dim / (Math.max(width, height));
      int maxWidth = (int) (width * redFactor);
      int maxHeight = (int) (height * redFactor);

      // the longer side gets exactly the requested size
      if (maxWidth > maxHeight) {
        maxWidth = dim;
      } else if (maxWidth == maxHeight) {
        maxWidth = dim;
        maxHeight = dim;
      } else {
        maxHeight = dim;
      }
      return new Dimension(maxWidth, maxHeight);
    } else if (scaleX != null) {
      int w = (int) (width * scaleX);
      int h = (int) (height * scaleY);
      return new Dimension(w, h);
    }
    // Returns null when none of the three settings was made.
    return null;
  }

  public Dimension getScale(int width, int height, Rational xResolution, Rational yResolution) {
    if (xResolution != null && yResolution != null) {
      float xF = xResolution.floatResult();
      float yF = yResolution.floatResult();
      // Example: x resolution 300 and y resolution 150 give f 0.5, so height 200 is treated as 100
      // before scaling.
      float f = yF / xF;

      int scaledHeight = (int) (height * f);
      return getScale(width, scaledHeight);
    } else {
      return getScale(width, height);
    }
  }
}
