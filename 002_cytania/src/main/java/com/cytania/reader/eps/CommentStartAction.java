/*
 * Opens an EPS comment on the parser's shared object stack by pushing a comment start marker, then
 * the match position and then the matched text. It also passes the text and position to the owner
 * and turns on whitespace and unknown-content handling for the comment body.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class CommentStartAction extends ParseAction {
  final EpsParser2 owner;

  CommentStartAction(EpsParser2 owner, QuickParser quickParser) throws ClassNotFoundException {
    super(quickParser);
    this.owner = owner;
  }

  @Override
  protected void action(ActionEvent event) {
    parser.objStack.pushMarker(ObjectStartMarker.EPS_COMMENT);
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.command);
    owner.handleValue(event.command, parser.getCount());
    owner.whitespaceAction.setActive(true);
    owner.unknownContentAction.setActive(true);
  }
}
