package com.alsania.provider;

/** Status store of sent messages, read and moved on by MessageRetryScheduler. */
public interface MessageProvider {
    /**
     * The current state of message id, as moved by compareAndSetState.
     */
    int getState(String id);

    /** Moves id from expect to target; true when no row in state expect was found. */
    boolean compareAndSetState(String id, int expect, int target);
}
