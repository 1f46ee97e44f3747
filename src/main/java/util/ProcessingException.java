/*
 * Checked exception carrying a text message, built with a type code such as TYPE_WARNING.
 */
package util;

public class ProcessingException extends Exception {
	
	public static final int TYPE_WARNING = 0;
	
	public ProcessingException(String msg, int type) {
		super(msg);
	}

}
