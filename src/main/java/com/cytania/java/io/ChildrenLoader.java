package com.cytania.java.io;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChildrenLoader implements ActionListener {

    private final FileNode owner;

    ChildrenLoader(FileNode _fileNode) {
        owner = _fileNode;
    }

    //After this method returns
    //Vector is in state that allows addChildren
    //to operate on it
    public void actionPerformed(ActionEvent e) {
        NotifyingVector nv = (NotifyingVector) e.getSource();
        owner.setChildren(nv.delegate);
        owner.addChildren();
    }
}
