/*
 * Factory that reports a mode-specific source id and a fixed target id of 7, and builds a
 * ModeConversionProcessor for that mode. The constructor checks the mode once (8 to 12 inclusive),
 * so createProcessor passes it on unchecked, together with the RGBColor found under
 * TileProcessorRegistry.RGB_COLOR in the options.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class ColorModeFactory extends ColorProcessorFactory {
    int mode;

    private static String message;

    static {
        // the exception message prefix is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        message = new String(chars).intern();
    }

    public ColorModeFactory(int mode) {
        switch (mode) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                this.mode = mode;
                break;
            default:
                throw new IllegalArgumentException(message + mode);
        }
    }

    @Override
    int getSourceBits() {
        // The source id is the mode itself; for example, a factory built with 10 reports 10.
        return mode;
    }

    @Override
    int getTargetBits() {
        return 7;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable options) {
        // A missing entry yields null here, and a value of another type causes a
        // ClassCastException.
        RGBColor colorModel = (RGBColor) options.get(TileProcessorRegistry.RGB_COLOR);
        return new ModeConversionProcessor(colorInfo, colorModel, mode);
    }
}
