/*
 * Callbacks a flying-message view uses to report that a message is about to leave and that it has
 * finished.
 */
package com.alsania.show.flyscreen.resource;

public interface FlyMessageListener {
    void onFlyMessageLeaving(int messageId);
    void onFlyMessageEnd(int messageId);
}
