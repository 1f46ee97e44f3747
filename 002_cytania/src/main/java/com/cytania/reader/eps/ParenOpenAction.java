/*
 * Starts a parenthesized group. It pushes a group start marker, the match position and the matched
 * text for GroupCloseAction to gather, reports the text to the owner, records a new group level
 * and enables unknown-content handling.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class ParenOpenAction extends ParseAction {
  final EpsParser2 owner;

  ParenOpenAction(EpsParser2 owner, boolean isActive, QuickParser quickParser) throws ClassNotFoundException {
    super(isActive, quickParser);
    this.owner = owner;
  }

  @Override
  protected void action(ActionEvent event) {
    parser.objStack.pushMarker(ObjectStartMarker.EPS_PAAR);
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.command);
    owner.handleValue(event.command, parser.getCount());
    parser.pushActiveGroups(2L);
    owner.unknownContentAction.setActive(true);
  }
}
