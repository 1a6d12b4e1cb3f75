/*
 * Carries one int value, which stays public and mutable after construction.
 */
package com.alsania.show.event;

public class IdEvent {
    public int value;

    public IdEvent(int value) {
        this.value = value;
    }
}
