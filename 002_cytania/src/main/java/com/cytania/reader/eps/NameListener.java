/*
 * Handles each finished EPS object it was registered for by taking a name from the object's first
 * operand and adding it to the owner.
 */
package com.cytania.reader.eps;

import com.cytania.reader.qp.ObjectCreationEvent;
import com.cytania.reader.qp.ObjectCreationListener;

class NameListener extends ObjectCreationListener {
  final EpsParser2 owner;

  NameListener(EpsParser2 owner, Object finishMarker) throws ClassNotFoundException {
    super(finishMarker);
    this.owner = owner;
  }

  public void objectCreated(ObjectCreationEvent ev) {
    EpsObject comment = (EpsObject) ev.getCreatedObject();
    String name = comment.operands[0].trim();
    String[] strs = name.split(" ");
    // Keeps the last space-separated word, then turns quotes into spaces and trims. For example,
    // "Title: "Logo"" splits into [Title:, "Logo"], which leaves Logo.
    name = strs[strs.length - 1];
    name = name.replace('"', ' ').trim();
    owner.add(name);
  }
}
