/*
 * Closes an EPS parenthesis group: it pushes the current position and token text, reports the
 * token to EpsParser2, finishes the parenthesis object on the object stack and leaves the group.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class EpsCloseParenAction extends ParseAction {

  final EpsParser2 epsParser;

  EpsCloseParenAction(EpsParser2 epsParser, boolean active, QuickParser parser, long activeGroups) {
    super(active, parser, activeGroups);
    this.epsParser = epsParser;
  }

  @Override
  protected void action(IActionEvent event) {
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.actionCommand);
    epsParser.onToken(event.actionCommand, parser.getCount());
    parser.objStack.finishObject(ObjectCreator_Stack.EPS_CLOSE_PAAR);
    parser.popActiveGroups();
    // EpsOpenParenAction enters each group with the value 2, so a value of 1 after the pop means
    // the enclosing group is no longer a parenthesis group and unknown-content scanning resumes.
    if (parser.getActiveGroups() == 1) {
      epsParser.unknownContentAction.setActive(true);
    }
  }
}
