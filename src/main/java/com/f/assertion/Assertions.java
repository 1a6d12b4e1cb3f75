/*
 * Throws an AssertionError carrying the given reason whenever the condition is false.
 */
package com.f.assertion;

class Assertions {
	public static void ensure(boolean condition, String reason) {
		if (!condition)
			throw new AssertionError(reason);
	}
}
