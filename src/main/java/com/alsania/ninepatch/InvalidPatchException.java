/*
 * Unchecked error thrown when a chunk's leading validity byte is zero.
 */
package com.alsania.ninepatch;

public class InvalidPatchException extends RuntimeException {
}
