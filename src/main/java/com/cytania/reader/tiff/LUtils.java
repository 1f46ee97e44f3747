/*
 * Checks that a license property is present and that the class name of its value equals the value
 * of a second property, throwing one reused RuntimeException otherwise. Property keys, the
 * exception class name and its message are held in strings, which unmask builds when the class
 * loads. decodeString then Base64-decodes some of them and XORs each byte with 0xa9. The exception
 * is built by reflection on first failure and cached.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.LicenseManager;
import com.cytania.uio.io.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;

/**
 * License check helper.
 *
 * @see com.cytania.reader.LicenseManager
 */
public class LUtils {

    /**
     * Index 0 names the charset, 1 the exception class, 2 its message, and 3 and 4 the property
     * keys.
     */
    private final static String[] strings = {
            // 0
            unmask(""),
            // 1
            unmask(""),
            // 2
            unmask(""),
            // 3
            unmask(""),
            // 4
            unmask("")};

    /**
     * Same five-position XOR as the encoder's helper but with different keys; a second call with
     * the same string gives back the input.
     */
    private static String unmask(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public static void checkLicense() throws RuntimeException {
        Object l = null;
        // The presence lookup uses strings[4] after decodeString, while the class-name lookup
        // below passes strings[3] without it.
        if ((l = LicenseManager.getProperty(decodeString(strings[4]))) == null) {
            throw getCachedException();
        }

        if (!(l.getClass().getName().equals(LicenseManager.getProperty(strings[3])))) {
            throw getCachedException();
        }
    }

    private static final String decodeString(String str) {
        int control = IFD_Entry.controlFlag;
        // Every decoded byte is XORed with 0xa9; when the charset named by strings[0] is unknown,
        // the platform default charset is used instead.
        byte[] bytes = Base64.base64Decode(str);
        int i = 0;
        if (control != 0) {
            // the first byte is unmasked before any bounds check
            bytes[i] = (byte) (bytes[i] & 0xFF ^ 0xa9);
            i++;
        }
        while (i < bytes.length) {
            bytes[i] = (byte) (bytes[i] & 0xFF ^ 0xa9);
            i++;
        }
        try {
            return new String(bytes, strings[0]);
        } catch (UnsupportedEncodingException ex) {

        }
        return new String(bytes);
    }

    /**
     * Set on the first failed check and then reused for later failures.
     */
    private static RuntimeException cachedException;

    private static final RuntimeException getCachedException() {
        if (cachedException == null) {
            cachedException = createException();
        }
        return cachedException;
    }

    /**
     * Loads the class named by decoded strings[1] and calls its String constructor with the Base64
     * of the decoded message bytes; any reflective failure is printed and null is returned.
     */
    private static final RuntimeException createException() {
        try {
            Class clazz = Class.forName(decodeString(strings[1]));
            Constructor c = clazz.getConstructor(new Class[]{String.class});
            return (RuntimeException) c.newInstance(new Object[]{Base64.base64Encode(decodeString(strings[2]).getBytes())});
        } catch (Exception e) {
            Debug.print(e);
        }
        return null;
    }
}
