/*
 * Thrown when a viewer cannot show a file. The message is meant for the error alert, and cause
 * keeps the underlying error for the log.
 */
package com.malcolmsoft.powergrasp;

public final class FileViewingException extends Exception {
	public final Throwable cause;

	public FileViewingException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}
}
