/*
 * Closes a parenthesized group. It pushes the closing position and text onto the shared object
 * stack, passes them to the owner, has the stack build the group object and then drops one group
 * level.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.ActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectCreator_Stack;
import com.cytania.reader.qp.QuickParser;

class GroupCloseAction extends ParseAction {
  final EpsParser2 owner;

  GroupCloseAction(EpsParser2 owner, boolean isActive, QuickParser quickParser, long pri) throws ClassNotFoundException {
    super(isActive, quickParser, pri);
    this.owner = owner;
  }

  @Override
  protected void action(ActionEvent event) {
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.command);
    owner.handleValue(event.command, parser.getCount());
    // The closing position and text are pushed before this call, so they are above the group's
    // start marker when the object is built.
    parser.objStack.finishObject(ObjectCreator_Stack.EPS_CLOSE_PAAR);
    parser.popActiveGroups();
    // Unknown-content handling is turned back on only when the active-group value read after the
    // pop is 1.
    if (parser.getActiveGroups() == 1) {
      owner.unknownContentAction.setActive(true);
    }
  }
}
