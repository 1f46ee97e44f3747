/*
 * An empty Swing panel that adds nothing to JPanel.
 */
package com.cytania.reader;

import javax.swing.JPanel;

public class DirectViewPanel extends JPanel {
}
