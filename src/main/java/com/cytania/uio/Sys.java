/*
 * Offers the two console streams through two fixed instances, each forwarding every print and
 * println straight to the PrintStream it was built with.
 */
package com.cytania.uio;

import java.io.PrintStream;

/**
 * The console streams, wrapped.
 */
public class Sys {
	/**
	 * System.out is read once, when the class loads, so a later System.setOut does not redirect
	 * Sys.out; the same holds for err.
	 */
	public static final Sys out = new Sys(System.out);
	public static final Sys err = new Sys(System.err);

	private final PrintStream stream;

	/**
	 * Private, so out and err are the only instances.
	 */
	private Sys(PrintStream stream) {
		this.stream = stream;
	}

	public PrintStream getPrintStream() {
		return stream;
	}

	public void print(Object o) {
		stream.print(o);
	}

	public void print(String s) {
		stream.print(s);
	}

	public void print(char c) {
		stream.print(c);
	}

	public void print(int i) {
		stream.print(i);
	}

	public void print(long l) {
		stream.print(l);
	}

	public void print(float f) {
		stream.print(f);
	}

	public void print(double d) {
		stream.print(d);
	}

	public void print(boolean b) {
		stream.print(b);
	}

	public void println() {
		stream.println();
	}

	public void println(Object o) {
		stream.println(o);
	}

	public void println(String s) {
		stream.println(s);
	}

	public void println(char c) {
		stream.println(c);
	}

	public void println(int i) {
		stream.println(i);
	}

	public void println(long l) {
		stream.println(l);
	}

	public void println(float f) {
		stream.println(f);
	}

	public void println(double d) {
		stream.println(d);
	}

	public void println(boolean b) {
		stream.println(b);
	}
}
