/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.alsania.h5notice;

public class NewsHandleEvent {
}
