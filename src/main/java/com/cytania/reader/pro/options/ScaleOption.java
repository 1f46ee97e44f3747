/*
 * Wraps a ScaleOptions instance that each constructor fills through the matching setScale
 * overload, answers scale queries for a given image size through it, and carries a quick-scale
 * flag next to the ScaleUnit it creates.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ScaleOptions;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleUnit;

public class ScaleOption extends IProcOption {
  ScaleOptions scaleOptions = new ScaleOptions();
  /**
   * Defaults to false until setQuickScale is called.
   */
  private boolean quickScale;

  public ScaleOption(IDimension scale) {
    scaleOptions.setScale(scale);
  }

  public ScaleOption(float scaleX, float scaleY) {
    scaleOptions.setScale(scaleX, scaleY);
  }

  public ScaleOption(float scale) {
    scaleOptions.setScale(scale);
  }

  public ScaleOption(int scale) {
    scaleOptions.setScale(scale);
  }

  /**
   * Passes the source width and height on to ScaleOptions.getScale and returns its dimension
   * unchanged.
   */
  public IDimension getScale(int width, int height) {
    return scaleOptions.getScale(width, height);
  }

  public IProcUnit createUnit() {
    return new ScaleUnit();
  }

  public void setQuickScale(boolean quickScale) {
    this.quickScale = quickScale;
  }

  public boolean isQuickScale() {
    return quickScale;
  }
}
