/*
 * Represents a content-stream operator with its numeric opcode and PDF_Action. An instance built
 * by the constructor has no arguments and works as a template: setArguments returns a new PdfOp
 * carrying the normalized argument text and leaves the template unchanged. action() passes those
 * arguments and a ContentProcessor on to the action.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.qp.ObjectStack;

/**
 * Content operator
 */
public class PdfOp extends ObjectStack.SObject {
    final int opcode;
    final PDF_Action action;
    final String operator;
    /**
     * Null on a template; it is set only on the copy made by setArguments.
     */
    private String arguments;

    public PdfOp(String operator, int opcode, PDF_Action action) {
        this.opcode = opcode;
        this.operator = operator;
        this.action = action;
    }

    public String getArguments() {
        return arguments;
    }

    public PdfOp setArguments(String arguments) {
        PdfOp o = new PdfOp(this.operator, this.opcode, this.action);
        // Trims the text, then replaces each match of separatorPattern with a single space; a null
        // argument throws NullPointerException.
        o.arguments = arguments.trim().replaceAll(separatorPattern, " ");
        return o;
    }

    @Override
    public String toString() {
        if (arguments == null) {
            return operator + "(" + action + ")";
        }
        // The arguments come first with no separator before the operator, mirroring
        // operand-then-operator order.
        return arguments + operator + "(" + action + ")";
    }

    public void action(ContentProcessor cp) {
        action.action(arguments, cp);
    }

    public boolean isDrawingOp() {
        return action.isDrawingAction();
    }

    private static final String separatorPattern;

    // XOR-decodes the embedded pattern constant
    static {
        // Each character is XORed with a key that repeats every five positions, and the result is
        // interned.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 38;
                    break;
                case 1:
                    k = 92;
                    break;
                case 2:
                    k = 9;
                    break;
                case 3:
                    k = 51;
                    break;
                default:
                    k = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        separatorPattern = new String(chars).intern();
    }
}
