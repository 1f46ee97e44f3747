/*
 * Ends the whole JVM with status zero as soon as any window it listens to starts closing.
 */
package com.cytania.reader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
