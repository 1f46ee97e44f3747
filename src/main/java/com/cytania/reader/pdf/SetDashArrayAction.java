/*
 * Parses a dash operator's parameter, an array in brackets followed by a phase, and sets the dash
 * pattern and phase on the content processor. getDescription returns a fixed text that is built
 * when the class loads.
 */
package com.cytania.reader.pdf;

class SetDashArrayAction extends PDF_Action {
    private static final String description;

    static {
        // the description is stored XOR-obfuscated with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        description = new String(chars).intern();
    }

    @Override
    public void action(String param, ContentProcessor context) {
        int q = param.lastIndexOf(']');
        // Without a closing bracket the pattern is cleared and the phase stays as it was.
        if (q < 0) {
            context.setDashPattern(null);
            return;
        }
        // Assumes the opening bracket is at index 0: "[3 2] 0" gives q 4, the array text "3 2" and
        // the phase text " 0".
        String arrayStr = param.substring(1, q);
        String phaseStr = param.substring(q + 1);

        if (arrayStr.trim().length() > 0) {
            // Tokens must be separated by single spaces, because an empty token from a doubled
            // space makes parseFloat throw.
            String[] dashesStr = arrayStr.split(" ");
            float[] dashes = new float[dashesStr.length];
            for (int i = 0; i < dashes.length; i++) {
                dashes[i] = Float.parseFloat(dashesStr[i]);
            }
            context.setDashPattern(dashes);
        } else {
            // An empty array such as "[] 0" clears the pattern but still sets the phase.
            context.setDashPattern(null);
        }
        // Double.parseDouble ignores the leading space in " 0"; the result is narrowed to float.
        context.setDashPhase((float) Double.parseDouble(phaseStr));
    }

    @Override
    public String getDescription() {
        return description;
    }
}
