/*
 * Forwards a panel's mouse events to every overlay painter in the order they were added, with the
 * selecting painter first. It tracks whether a button is held so paintMessage can choose between
 * the selecting painter and the default painter. Each event is dispatched over an array copy of
 * the list.
 */
package com.cytania.reader;

import com.cytania.java.util.Vector;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

/**
 * The overlay painters of an ImagePanel. It passes the panel's mouse events to each painter.
 * While a mouse button is held the message is the selecting painter's (the one given first),
 * otherwise the default painter's.
 */
public class Painters extends MouseAdapter implements MouseMotionListener {

    private final Vector painters = new Vector();
    private final ImagePanel.OverlayPainter selecting;
    private ImagePanel.OverlayPainter defaultPainter;
    /**
     * Set on press and cleared on release, before the painters are told.
     */
    private boolean pressed;

    Painters(ImagePanel.OverlayPainter selecting) {
        this.selecting = selecting;
        // The selecting painter is always at index 0, so it sees every event first.
        painters.add(selecting);
    }

    public void addPainter(ImagePanel.OverlayPainter painter) {
        painters.add(painter);
    }

    public void setDefaultPainter(ImagePanel.OverlayPainter painter) {
        defaultPainter = painter;
    }

    public Enumeration painters() {
        return painters.elements();
    }

    void paintMessage(Graphics2D g, int w, int h) {
        // No message is drawn while the painter chosen is null, for example when no default
        // painter is set and no button is held.
        ImagePanel.OverlayPainter p = pressed ? selecting : defaultPainter;
        if (p != null) {
            p.paintMessage(g, w, h);
        }
    }

    private ImagePanel.OverlayPainter[] list() {
        ImagePanel.OverlayPainter[] list = new ImagePanel.OverlayPainter[painters.size()];
        // Dispatch uses this copy, so a painter added while an event is being handled only gets
        // later events.
        painters.toArray(list);
        return list;
    }

    public void mousePressed(MouseEvent e) {
        // The flag is set before dispatch, so a repaint triggered by a painter already shows the
        // selecting painter's message.
        pressed = true;
        ImagePanel.OverlayPainter[] list = list();
        for (int i = 0; i < list.length; i++) {
            list[i].mousePressed(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
        ImagePanel.OverlayPainter[] list = list();
        for (int i = 0; i < list.length; i++) {
            list[i].mouseReleased(e);
        }
    }

    public void mouseClicked(MouseEvent e) {
        ImagePanel.OverlayPainter[] list = list();
        for (int i = 0; i < list.length; i++) {
            list[i].mouseClicked(e);
        }
    }

    public void mouseDragged(MouseEvent e) {
        ImagePanel.OverlayPainter[] list = list();
        for (int i = 0; i < list.length; i++) {
            list[i].mouseDragged(e);
        }
    }

    public void mouseMoved(MouseEvent e) {
        ImagePanel.OverlayPainter[] list = list();
        for (int i = 0; i < list.length; i++) {
            list[i].mouseMoved(e);
        }
    }
}
