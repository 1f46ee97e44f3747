/*
 * Handles action events for a SimpleJpegWriter, acting on two command strings through the writer
 * reference given to the constructor: one reports a numbered message and resets the writer, the
 * other flushes pending data and bits, writes the end-of-image marker and closes the stream.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.IOutils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class EndOfImageListener implements ActionListener {
    private final SimpleJpegWriter this$0;
    private static String[] commands = new String[]{decode(""), decode("")};

    /**
     * Reverses the character masking of an embedded string.
     */
    private static String decode(String s) {
        // Each character is XORed with a mask picked by its index modulo 5, so the same five masks
        // repeat along the string; the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public void actionPerformed(ActionEvent event) {
        if (commands[0].equals(event.getActionCommand())) {
            // The post-increment puts the current messageCount in the message and then bumps it,
            // so each reset reports a new number.
            SimpleJpegWriter.message(new StringBuffer(commands[0]).append(this.this$0.messageCount++).toString());
            this.this$0.resetState();
            // When JpegReader.enabled is 0 the method returns here, so the second command is not
            // checked for this event.
            if (JpegReader.enabled == 0) {
                return;
            }
        }
        if (commands[1].equals(event.getActionCommand())) {
            SimpleJpegWriter.message(commands[1]);
            try {
                // Buffered output and leftover bits go out before 0xFF 0xD9, the JPEG end-of-image
                // marker, so the marker follows all scan data.
                this.this$0.output.flush();
                this.this$0.flushBits();
                this.this$0.stream.write(255);
                this.this$0.stream.write(217);
                IOutils.closeStream(this.this$0.stream);
            } catch (IOException exception) {
                // Write errors are printed, not rethrown, so the event source never sees the
                // failure.
                exception.printStackTrace();
            }
        }
    }

    EndOfImageListener(SimpleJpegWriter simpleJpegWriter) {
        this.this$0 = simpleJpegWriter;
    }
}
