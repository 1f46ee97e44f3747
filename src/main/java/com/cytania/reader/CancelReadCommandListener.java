/*
 * Listens for action events and, when one carries this class's fixed command string, cancels the
 * read running in the CreateImageOp given at construction. The command is built once in a static
 * initializer and interned, so every instance compares against the same string.
 */
package com.cytania.reader;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;
import com.cytania.reader.pro.op.CreateImageOp;

class CancelReadCommandListener extends IActionListener {
    private final CreateImageOp readOp;
    final ImageReader reader;

    /**
     * Action command, XOR-decoded when the class is loaded.
     */
    private static final String COMMAND;

    static {
        // Each character is XORed with a key chosen by its position modulo 5, cycling through five
        // fixed values, and the result is interned.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        COMMAND = new String(chars).intern();
    }

    CancelReadCommandListener(ImageReader reader, CreateImageOp readOp) {
        this.reader = reader;
        this.readOp = readOp;
    }

    @Override
    public void actionPerformed(IActionEvent e) {
        // A matching command stops the read through the op, and any other command is ignored.
        if (e.getCommand().equals(COMMAND)) {
            readOp.cancelRead();
        }
    }
}
