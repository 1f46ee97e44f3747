/*
 * Starts an EPS comment: it pushes a comment marker, the current position and the token onto the
 * object stack, reports the token to EpsParser2, and activates newline handling and
 * unknown-content scanning.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class EpsCommentStartAction extends ParseAction {

  final EpsParser2 epsParser;

  EpsCommentStartAction(EpsParser2 epsParser, QuickParser parser) {
    super(parser);
    this.epsParser = epsParser;
  }

  @Override
  protected void action(IActionEvent event) {
    // The marker is pushed first so that it sits beneath the position and token that belong to the
    // comment.
    parser.objStack.pushMarker(ObjectStartMarker.EPS_COMMENT);
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.actionCommand);
    epsParser.onToken(event.actionCommand, parser.getCount());
    epsParser.newlineAction.setActive(true);
    // a "(" inside the comment is comment text: the pair key waits for the comment's end
    epsParser.firstKeyAction.setActive(false);
    epsParser.unknownContentAction.setActive(true);
  }
}
