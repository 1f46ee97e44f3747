/*
 * ActionListener for SimpleJpegWriter's buffered output. When an event's command equals the
 * class's static command string, it passes that string to SimpleJpegWriter.message and drains the
 * writer's buffer to the writer's output.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.event.ActionEvent;
import com.cytania.java.event.ActionListener;

class WriterFlushListener extends ActionListener {
    private final SimpleJpegWriter writer;
    private static String command;
    
    static {
        char[] key = {118, 119, 40, 12, 15};
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ key[i % 5]);
        }
        command = new String(cs).intern();
    }

    WriterFlushListener(SimpleJpegWriter writer) {
        this.writer = writer;
    }

    public void actionPerformed(ActionEvent e) {
        if (command.equals(e.command)) {
            SimpleJpegWriter.message(command);
            writer.drainToOutput();
        }
    }
}
