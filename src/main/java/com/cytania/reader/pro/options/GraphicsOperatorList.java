/*
 * Subclass of DeferredGraphics whose add and enumerateOps only forward to the inherited
 * implementations, so operators added here come back from enumerateOps unchanged.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.DeferredGraphics;
import com.cytania.reader.pro.op.GraphicsOperator;

import java.util.Enumeration;

class GraphicsOperatorList extends DeferredGraphics {
  public void add(GraphicsOperator g) {
    super.add(g);
  }

  protected Enumeration<GraphicsOperator> enumerateOps() {
    return super.enumerateOps();
  }
}
