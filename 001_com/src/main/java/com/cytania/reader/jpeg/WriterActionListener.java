/*
 * Routes action events to a SimpleJpegWriter: one command logs a running count and writes the next
 * data, the other completes the image and closes the writer's output. Both commands are matched
 * against a static string table built once at class load.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.IOutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class WriterActionListener implements ActionListener {
    private final SimpleJpegWriter writer;
    /**
     * Index 1 holds the data command and index 0 the finish command.
     */
    private static String[] strings;

    static {
        strings = new String[] {decode(""), decode("")};
    }

    // the command strings are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The XOR key cycles with period five over character positions, so applying decode
            // twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Handles the writer's commands.
     * On finish flushes the data, writes the EOI marker and closes the output.
     */
    public void actionPerformed(ActionEvent e) {
        if (strings[1].equals(e.getActionCommand())) {
            // count is read before it is incremented, so with count 0 the message ends in 0 and
            // count becomes 1.
            SimpleJpegWriter.message(new StringBuffer(strings[1]).append(writer.count++).toString());
            writer.writeData();
            // With verbose set, control falls through to the finish check instead of returning.
            if (!JpegReader.verbose) return;
        }
        if (strings[0].equals(e.getActionCommand())) {
            SimpleJpegWriter.message(strings[0]);
            try {
                writer.dataOut.flush();
                writer.finishData();
                writer.out.write(0xff);
                writer.out.write(0xd9);
                IOutils.closeStream(writer.out);
            } catch (IOException e1) {
                // An IOException is only printed, so if a write fails the stream close is skipped.
                e1.printStackTrace();
            }
        }
    }

    WriterActionListener(SimpleJpegWriter writer) {
        this.writer = writer;
    }
}
