/*
 * Turns a move-to operator into a call on the content processor. The parameter must hold at least
 * two numbers separated by single spaces: "10 20" calls moveTo(10, 20), and any extra tokens are
 * ignored. getDescription returns a fixed text that is built once when the class loads.
 */
package com.cytania.reader.pdf;

class MoveToAction extends PDF_Action {
    private static final String description;

    static {
        // the description is stored XOR-obfuscated with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        description = new String(chars).intern();
    }

    @Override
    public void action(String param, ContentProcessor context) {
        String[] numbers = param.split(" ");
        // With fewer than two tokens this throws ArrayIndexOutOfBoundsException, and a token that
        // is not a number throws NumberFormatException.
        context.moveTo(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]));
    }

    @Override
    public String getDescription() {
        return description;
    }
}
