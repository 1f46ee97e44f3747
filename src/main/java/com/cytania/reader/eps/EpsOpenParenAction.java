/*
 * Opens an EPS parenthesis group: it pushes a parenthesis marker, the current position and the
 * token onto the object stack, reports the token to EpsParser2, enters a group with value 2 and
 * enables unknown-content scanning until EpsCloseParenAction closes it.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.qp.ObjectStartMarker;
import com.cytania.reader.qp.QuickParser;

class EpsOpenParenAction extends ParseAction {

  final EpsParser2 epsParser;

  EpsOpenParenAction(EpsParser2 epsParser, boolean active, QuickParser parser) {
    super(active, parser);
    this.epsParser = epsParser;
  }

  @Override
  protected void action(IActionEvent event) {
    parser.objStack.pushMarker(ObjectStartMarker.EPS_PAAR);
    parser.objStack.push(new Long(parser.getCount()));
    parser.objStack.push(event.actionCommand);
    epsParser.onToken(event.actionCommand, parser.getCount());
    parser.pushActiveGroups(2L);
    epsParser.unknownContentAction.setActive(true);
  }
}
