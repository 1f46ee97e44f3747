/*
 * Does nothing when triggered, leaving the object stack and EpsParser2 unchanged; the stored
 * EpsParser2 reference is never read.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.QuickParser;

class EpsNoOpAction extends ParseAction {

  final EpsParser2 epsParser;

  EpsNoOpAction(EpsParser2 epsParser, QuickParser parser) {
    super(parser);
    this.epsParser = epsParser;
  }

  @Override
  protected void action(IActionEvent event) {
    // nothing to do
  }
}
