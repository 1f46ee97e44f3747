/*
 * Static helpers that turn PDF array objects into Java values. The three typed getters look up an
 * array in a dictionary by key, resolving through the PDF_File, and convert it element by element.
 * When the key is absent they return an empty array. createRect reads a four-number array into a
 * rectangle. resolveArray flattens an array, expanding named entries and resolving the others
 * through the file.
 */
package com.cytania.reader.pdf;

import com.cytania.java.geom.FPoint;
import com.cytania.java.geom.FRectangle;
import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;

public class PDF_DictUtils {

    /**
     * Prefix for the error message in createRect, built once in the static block by XOR with a key
     * chosen by index modulo 5.
     */
    private static final String errorPrefix;

    // The message prefix is stored XOR-encoded with a repeating five-value key.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    public static int[] getintArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
        PdfObject.ArrayObject o = dict.getArray(pdf, key);
        int[] out;
        // A missing key gives a zero-length array rather than null, so callers can loop over the
        // result without a null check.
        if (o != null) {
            out = new int[o.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = o.getInteger(i);
            }
        } else
            out = new int[0];

        return out;
    }

    public static double[] getDoubleArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
        PdfObject.ArrayObject o = dict.getArray(pdf, key);
        double[] out;
        if (o != null) {
            out = new double[o.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = o.getDouble(i);
            }
        } else
            out = new double[0];

        return out;
    }

    public static boolean[] getBooleanArray(PDF_File pdf, PdfObject.DictionaryObject dict, String key) {
        PdfObject.ArrayObject o = dict.getArray(pdf, key);
        boolean[] out;
        if (o != null) {
            out = new boolean[o.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = o.getBoolean(i);
            }
        } else
            out = new boolean[0];

        return out;
    }

    /**
     * Entries 0 to 3 become x, y, x2, y2, each passed through intValue before being stored as a
     * float. A non-numeric entry is reported through Debug.error and left at 0, so the rectangle
     * is still built.
     */
    public static FRectangle createRect(PdfObject.ArrayObject o) {
        float[] v = new float[4];
        for (int i = 0; i < 4; i++) {
            PdfObject p = o.get(i);
            if (p instanceof PdfObject.NumericObject)
                v[i] = ((PdfObject.NumericObject) p).intValue();
            else
                Debug.error(errorPrefix + o);
        }
        return new FRectangle(new FPoint(v[0], v[1]), new FPoint(v[2], v[3]));
    }

    /**
     * Named entries expand to their name and value, plus the resolved object when
     * PdfObject.altBranch is set. Every other entry is replaced by bin.resolveObject. For example,
     * one named entry and two plain entries give 4 elements, or 5 with altBranch.
     */
    static PdfObject.ArrayObject resolveArray(PDF_File bin, PdfObject.ArrayObject o) {
        Vector v = new Vector();
        for (int i = 0; i < o.length; i++) {
            PdfObject obj = o.get(i);
            if (obj instanceof PdfObject.NamedObject) {
                PdfObject.NamedObject n = (PdfObject.NamedObject) obj;
                v.add(n.name);
                v.add(n.value);
                if (PdfObject.altBranch)
                    v.add(bin.resolveObject(obj));
            } else
                v.add(bin.resolveObject(obj));
        }
        // The Vector is copied into a PdfObject array of exactly its size to build the result.
        PdfObject[] a = new PdfObject[v.size()];
        v.toArray(a);
        return new PdfObject.ArrayObject(a);
    }
}
