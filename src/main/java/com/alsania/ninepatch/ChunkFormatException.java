/*
 * Unchecked error thrown when a chunk's division count is zero or odd.
 */
package com.alsania.ninepatch;

public class ChunkFormatException extends RuntimeException {
    public ChunkFormatException(){}

    public ChunkFormatException(String detailMessage) {
        super(detailMessage);
    }
}
