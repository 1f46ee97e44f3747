/*
 * On each created EPS object, passes the last space-separated word of its first operand to
 * EpsParser2.add.
 */
package com.cytania.reader.eps;

import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectCreationListener;

class EpsTrailingNameListener extends ObjectCreationListener {

  final EpsParser2 epsParser;

  EpsTrailingNameListener(EpsParser2 epsParser, Object oo) {
    super(oo);
    this.epsParser = epsParser;
  }

  @Override
  public void objectCreated(ObjectCreationEvent event) {
    EpsObject obj = (EpsObject) event.getCreatedObject();
    String txt = obj.operands[0].trim();
    String[] r = txt.split(" ");
    // Quotes become spaces before the final trim, e.g. operand ' set "Bar" ' splits to last word
    // "Bar" and adds Bar, while a"b would become a b.
    String name = r[r.length - 1].replace('"', ' ').trim();
    epsParser.add(name);
  }
}
