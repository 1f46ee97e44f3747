/*
 * Routes diagnostic text, numbers and stack traces to a given stream, standard output or standard
 * error, but every method first tests the constant DEBUG, which is false, so as written none of
 * them prints anything.
 */
package com.cytania.java.util;

import java.io.PrintStream;

public class Debug {
    /**
     * A compile-time constant, so every guard below folds to false; turning output on takes a
     * rebuild, not a runtime switch.
     */
    public final static boolean DEBUG = false;
    /**
     * Unlike DEBUG this can be changed at runtime; no method here reads it, though other classes
     * in the package test it.
     */
    public static boolean enabled = false;

    public static void print(Throwable t, PrintStream out) {
        if (Debug.DEBUG)
            t.printStackTrace(out);
    }

    public static void print(Throwable t) {
        if (Debug.DEBUG)
            t.printStackTrace();
    }

    public static void print(String s, PrintStream out) {
        if (Debug.DEBUG)
            out.print(s);
    }

    public static void print(int i, PrintStream out) {
        if (Debug.DEBUG)
            out.print(i);
    }

    public static void println(String s, PrintStream out) {
        if (Debug.DEBUG)
            out.println(s);
    }

    public static void println(int i, PrintStream out) {
        if (Debug.DEBUG)
            out.println(i);
    }

    public static void print(String s) {
        if (Debug.DEBUG)
            System.out.print(s);
    }

    public static void println(String s) {
        if (Debug.DEBUG)
            System.out.println(s);
    }

    public static void error(String s) {
        if (Debug.DEBUG)
            System.err.println(s);
    }

    public static void error(Throwable t) {
        if (Debug.DEBUG)
            t.printStackTrace();
    }

    public static void message(String s) {
        if (Debug.DEBUG)
            System.out.println(s);
    }

    public static void printHexArray2(byte[] a) {
        if (Debug.DEBUG) {
            // OR-ing 0x100 forces three hex digits so substring(1) keeps two with a leading zero:
            // byte 0x0A gives 0x10A, "10a", then "0a"; masking with 0xff first turns negative
            // bytes into 0..255.
            for (int i = 0; i < a.length; i++)
                System.out.print(Integer.toHexString((a[i] & 0xff) | 0x100).substring(1) + ' ');
            System.out.println();
        }
    }
}
