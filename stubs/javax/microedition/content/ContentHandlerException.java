/*
 * Stand-in for JSR 211 (no served package): the error a content handler registry reports, here
 * only for a class name that has no registration.
 */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
	public ContentHandlerException(String message) {
		super(message);
	}
}
