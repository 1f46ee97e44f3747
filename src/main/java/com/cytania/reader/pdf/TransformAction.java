/*
 * Parses six numbers separated by single spaces from the parameter and passes them to the content
 * processor's curveTo, after a check on the parameter's prefix that can return early.
 * getDescription returns a fixed text that is built when the class loads.
 */
package com.cytania.reader.pdf;

class TransformAction extends PDF_Action {
    private static final String description;

    static {
        // the description is stored XOR-obfuscated with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        description = new String(chars).intern();
    }

    @Override
    public void action(String param, ContentProcessor context) {
        if (param.startsWith("")) return;
        String[] numbers = param.split(" ");
        // The six numbers are read in order as the first control point, the second control point
        // and the end point; fewer than six tokens throws ArrayIndexOutOfBoundsException.
        context.curveTo(
                Double.parseDouble(numbers[0]),
                Double.parseDouble(numbers[1]),
                Double.parseDouble(numbers[2]),
                Double.parseDouble(numbers[3]),
                Double.parseDouble(numbers[4]),
                Double.parseDouble(numbers[5]));
    }

    @Override
    public String getDescription() {
        return description;
    }
}
