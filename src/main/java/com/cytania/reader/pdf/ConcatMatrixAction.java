/*
 * Handles an operator whose operand text holds six numbers. It turns them into an AffineTransform
 * and concatenates it onto the content processor's transform in place. getDescription returns a
 * constant built in the static initializer.
 */
package com.cytania.reader.pdf;

import java.awt.geom.AffineTransform;

class ConcatMatrixAction extends PDF_Action {
    private static final String description;

    // decodes the obfuscated string constant
    static {
        // Builds description by XORing each character with a key taken from a five-value cycle by
        // position modulo 5, then interning the result.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = (length == 1);
        while (true) {
            if (decode) {
                char[] buffer = chars;
                int pos = index;
                do {
                    char ch = buffer[pos];
                    char key = '\0';
                    switch (index % 5) {
                        case 0:
                            key = 39;
                            break;
                        case 1:
                            key = 126;
                            break;
                        case 2:
                            key = 48;
                            break;
                        case 3:
                            key = 64;
                            break;
                        default:
                            key = 3;
                    }
                    buffer[pos] = (char) (ch ^ key);
                    index++;
                    pos = length;
                } while (length == 0);
                decode = false;
            }
            if (length > index) {
                decode = true;
            } else {
                description = (new String(chars)).intern();
                break;
            }
        }
    }

    public void action(String data, ContentProcessor contentProcessor) {
        if (data.startsWith(""))
            return;

        // split in 6 arguments
        String[] operands = data.split(" ");
        // Operands are split on single spaces and passed in AffineTransform constructor order
        // (m00, m10, m01, m11, m02, m12). With concatenate, "1 0 0 1 10 20" shifts points by (10,
        // 20) before the existing transform applies. Doubled spaces leave empty fields, and
        // parseDouble rejects these with NumberFormatException.
        contentProcessor.getTransform().concatenate(new AffineTransform(Double.parseDouble(operands[0]), Double.parseDouble(
                operands[1]), Double.parseDouble(operands[2]), Double.parseDouble(operands[3]),
                Double.parseDouble(operands[4]), Double.parseDouble(operands[5])));
    }

    public String getDescription() {
        return description;
    }

}
