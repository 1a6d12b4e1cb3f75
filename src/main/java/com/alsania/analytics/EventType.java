/*
 * Kinds of event; Tracker writes each constant's own name as the JSON type.
 */
package com.alsania.analytics;

public enum EventType {
    Click, View,

    FlipUp, FlipDown, Browse, Status,

    Start, End, NetworkIssue, Flip, Confirm,

    Cancel, Failed, Success, SwipeLeft, Exit
}
