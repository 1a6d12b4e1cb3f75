/*
 * Queued ordinary message: priority level, styled text, creation time in milliseconds, source.
 */
package com.alsania.show.flyscreen.model;

public class FlyMessage {
    public int level;
    public CharSequence content;
    public long time;
    public String source;
}
