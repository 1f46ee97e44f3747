/*
 * Closes an EPS comment: once fired, it has the parser's shared object stack build the comment
 * object from what was pushed after its start marker, and then turns itself off.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class CommentEndAction extends ParseAction {
  final EpsParser2 owner;

  CommentEndAction(EpsParser2 owner, boolean isActive, QuickParser quickParser) throws ClassNotFoundException {
    super(isActive, quickParser);
    this.owner = owner;
  }

  @Override
  protected void action(ActionEvent event) {
    parser.objStack.finishObject(ObjectCreator_Stack.EPS_CLOSE_COMMENT);
    // The action is switched off once the comment has been closed.
    setActive(false);
  }
}
