/*
 * Thrown when a stored settings record does not have the expected shape.
 */
package com.malcolmsoft.customui;

public final class InvalidDataException extends Exception {
}
