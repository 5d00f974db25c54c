/*
 * Thrown when deflate or gzip data cannot be decompressed.
 */
package com.malcolmsoft.deflib;

public final class CompressedDataException extends Exception {
	public CompressedDataException(String message) {
		super(message);
	}
}
