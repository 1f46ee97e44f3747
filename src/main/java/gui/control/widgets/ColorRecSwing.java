/*
 * Fills the whole component with its colour and draws a one-pixel gray outline over it. When
 * editable, a click opens a modal colour chooser seeded with the current colour. An accepted
 * choice is stored through setColor before the parent pane's rec2Click runs, so the pane already
 * reads the new colour.
 */
package gui.control.widgets;

import gui.control.AbstractControlPanes;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Colour swatch of a control pane. An editable swatch opens a colour chooser on click and tells its
 * pane through rec2Click; a display-only swatch just shows the colour it is given.
 */
public class ColorRecSwing extends JComponent implements AbstractColorRec {

	Color m_color = Color.black;
	AbstractControlPanes m_parent;

	public ColorRecSwing(AbstractControlPanes parent) {
		this(parent, true);
	}

	public ColorRecSwing(AbstractControlPanes parent, boolean editable) {
		m_parent = parent;
		if (editable) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					Color c = JColorChooser.showDialog(ColorRecSwing.this, "Choose a color", m_color);
					// A cancelled dialog returns null, which keeps the colour and leaves the
					// parent uncalled.
					if (c != null) {
						setColor(c);
						m_parent.rec2Click();
					}
				}
			});
		}
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		m_color = color;
		repaint();
	}

	public void paintComponent(Graphics g) {
		g.setColor(m_color);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.gray);
		// The minus one keeps the outline's right and bottom edges inside the component.
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
