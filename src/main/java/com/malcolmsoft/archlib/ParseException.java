/*
 * Thrown when an archive's headers are malformed.
 */
package com.malcolmsoft.archlib;

public final class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}
}
