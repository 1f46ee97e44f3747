/*
 * Wraps I/O failures whose stored message is Base64 text: getMessage decodes it on each call, and
 * toString and the printStackTrace overloads build their output from it plus two strings decoded
 * once when the class loads. fillInStackTrace returns one shared IOException, so these instances
 * record no stack trace of their own.
 */
package com.cytania.reader;

import com.cytania.uio.Sys;
import com.cytania.uio.io.Base64;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * IOException with a Base64 encoded message; no stack trace is recorded.
 */
public class SIOException extends IOException {
  final static IOException sharedException;
  
  private static String[] encodedStrings;
  
  static {
	  // Both entries are decoded once, at class load. Index 1 joins the class name to the message
	  // in toString, and index 0 is the line each printStackTrace overload prints after it.
	  String[] local = new String[2];
	  local[0]       =decodeXorChars("".toCharArray());
	  local[1]       =decodeXorChars("".toCharArray());
	  encodedStrings = local;
	  sharedException = new IOException();
  }

  public SIOException(String message){
    super(message);
  }
  
  public String getMessage(){
    String message=super.getMessage();
    return decodeMessage(message);
  }

  public String toString(){
    // Uses the superclass name, so the text reads like that of a plain IOException.
    String name=getClass().getSuperclass().getName();
    String message=getLocalizedMessage();
    return (message!=null)?(name+encodedStrings[1]+message):name;
  }
  
  public final void printStackTrace(){
    Sys.err.println(this);
    Sys.err.println(encodedStrings[0]);
  }
  
  public final void printStackTrace(PrintStream s){
    s.println(this);
    s.println(encodedStrings[0]);
  }
  
  public final void printStackTrace(PrintWriter s){
    s.println(this);
    s.println(encodedStrings[0]);
  }

  public final Throwable fillInStackTrace(){
    return sharedException;
  }
  
  private final static String decodeMessage(String message) {
	  // Decodes the stored message on every call and turns the bytes into a String with the
	  // platform default charset.
	  byte[] decoded = Base64.base64Decode(message);
	    return new String(decoded);
  }
  
  /**
   * Flips each char in place, with a key chosen by its position modulo 5, so the caller's array is
   * overwritten; position 7, for example, falls to case 2. The result is interned.
   */
  private static final String decodeXorChars(char[] chars) {
	  int idx = 0, max = chars.length;
	  while(idx < max) {
		  char value = chars[idx];

		  switch(idx%5) {
		  case 0:
			  value ^= 30;
			  break;
		  case 1:
			  value ^= 20;
			  break;
		  case 2:
			  value ^= 126;
			  break;
		  case 3:
			  value ^= 78;
			  break;
		  default:
			  value ^= 17;
		  }
		  chars[idx] = value;
		  idx++;
	  }
	  return new String(chars).intern();
  }
}
