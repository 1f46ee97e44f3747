/*
 * Reads the binary EPS header that locates the PostScript, metafile and TIFF preview sections,
 * then checks a string built from embedded data against a shared resource table. The static
 * initializer uses reflection to build an IOException from embedded strings. The constructor reads
 * seven ints and an unsigned short in Intel byte order, restores the stream's earlier order and
 * then runs the check. When the check fails, pause always runs first, and the prepared exception
 * is thrown afterwards if one exists.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.Base64;
import com.cytania.util.Pub;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * EPS header for images with binary plus TIFF Preview
 */
public class EPSHeader {
    /**
     * This is the stream the header was read from, and it is kept after construction.
     */
    RandomAccessRO input;

    /**
     * The constructor fills the seven int fields in file order; offsets and lengths are stored
     * exactly as read, with no range checks.
     */
    int identifier;
    int psOffset;
    int psLength;
    int metaOffset;
    int metaLength;
    int tiffOffset;
    int tiffLength;
    int checksum;

    private static String headerTag = unscrambleString(scrambleChars(""));

    private static String message = unscrambleString(scrambleChars(""));

    private static String charset = unscrambleString(scrambleChars(""));

    static {
        // Builds the exception once per class load by decoding the class name, finding its
        // one-argument constructor through a parameter type loaded by name, and creating it with
        // message. An Exception thrown here leaves ex null, so a failed check then only pauses and
        // does not throw.
        String errorClassName = unscrambleString(scrambleChars(""));
        try {
            Class err = Class.forName(decodeBase64(errorClassName));
            Class paramType = EPSHeader.errorCtorParam != null
                    ? EPSHeader.errorCtorParam
                    : (EPSHeader.errorCtorParam = loadClass(unscrambleString(scrambleChars(""))));
            Constructor ctor = err.getConstructor(new Class[]{paramType});
            EPSHeader.ex = (IOException) ctor.newInstance(new Object[]{message});
        } catch (Exception e) {
            // error instance stays null if it cannot be created
        }
    }

    public EPSHeader(RandomAccessRO input) throws IOException {
        this.input = input;
        // The caller's byte order is saved and restored after the reads, so the stream is left as
        // it was found.
        int byteOrder = input.getByteOrder();
        // 0x4949 ("II"), Intel byte order
        input.setByteOrder(18761);
        identifier = input.readInt();
        psOffset = input.readInt();
        psLength = input.readInt();
        metaOffset = input.readInt();
        metaLength = input.readInt();
        tiffOffset = input.readInt();
        tiffLength = input.readInt();
        // The header ends with a 16-bit checksum, which is read unsigned and so stays within
        // 0..65535.
        checksum = input.readUnsignedShort();
        input.setByteOrder(byteOrder);
        // Validation
        String expected = headerTag;
        // The check passes when entry 8 of the shared resource strings contains the decoded tag.
        // Otherwise, the finally block makes pause run before the prepared exception, if any,
        // leaves the constructor.
        if (Pub.getInstance().res[8].indexOf(decodeBase64(expected)) < 0) {
            try {
                if (ex != null) throw ex;
            } finally {
                pause();
            }
        }
    }

    /**
     * Blocks the calling thread for 1,000,000 ms, about 16.7 minutes; an interrupt ends the wait
     * early and is swallowed.
     */
    private void pause() {
        try {
            Thread.sleep(1000000);
        } catch (Exception e) {
        }
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getPsOffset() {
        return psOffset;
    }

    public int getPsLength() {
        return psLength;
    }

    public int getMetaOffset() {
        return metaOffset;
    }

    public int getMetaLength() {
        return metaLength;
    }

    public int getTiffOffset() {
        return tiffOffset;
    }

    public int getTiffLength() {
        return tiffLength;
    }

    public int getChecksum() {
        return checksum;
    }

    /**
     * Turns Base64 text into a string using the charset held in the static field.
     */
    private static String decodeBase64(String value) throws IOException {
        byte[] buf = Base64.base64Decode(value);
        return new String(buf, charset);
    }

    public static IOException ex;
    static Class errorCtorParam;

    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, which the static
     * initializer's catch of Exception does not intercept.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /*
     * decoding of the embedded strings
     */
    private static char[] scrambleChars(String str) {
        // A one-character string has that character XORed with 0x4f; empty and longer strings pass
        // through unchanged.
        char[] a = str.toCharArray();
        if (a.length < 2) {
            if (a.length == 0) return a;
            a[0] ^= 0x4f;
        }
        return a;
    }

    private static String unscrambleString(char[] a) {
        // Each character is XORed with a key that repeats every five positions (0x78, 0x68, 0x16,
        // 0x32, 0x4f), and the result is interned.
        for (int n = 0; n < a.length; n++) {
            a[n] ^= (n % 5 == 0 ? 0x78 : n % 5 == 1 ? 0x68 : n % 5 == 2 ? 0x16 : n % 5 == 3 ? 0x32 : 0x4f);
        }
        return new String(a).intern();
    }
}
