/*
 * Declares one callback through which a dialog shows a text message.
 */
package util;

public interface AbstractDialog{

	public void displayMessage( String msg );
}
