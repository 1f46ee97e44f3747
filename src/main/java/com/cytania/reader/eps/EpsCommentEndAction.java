/*
 * Ends an EPS comment: it finishes the comment object on the object stack, switches itself off and
 * re-enables the first-key action that EpsCommentStartAction disabled while the comment was open.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class EpsCommentEndAction extends ParseAction {

  final EpsParser2 epsParser;

  EpsCommentEndAction(EpsParser2 epsParser, boolean active, QuickParser parser) {
    super(active, parser);
    this.epsParser = epsParser;
  }

  @Override
  protected void action(IActionEvent event) {
    parser.objStack.finishObject(ObjectCreator_Stack.EPS_CLOSE_COMMENT);
    setActive(false);
    epsParser.firstKeyAction.setActive(true);
  }
}
