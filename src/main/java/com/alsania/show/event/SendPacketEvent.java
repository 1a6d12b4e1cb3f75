/*
 * Carries the action that shows the send-packet dialog, plus any arguments, which are an empty
 * array when none are given.
 */
package com.alsania.show.event;

public class SendPacketEvent {
    public SendPacketAction action;
    public Object[] args;

    public SendPacketEvent(SendPacketAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public enum SendPacketAction {
        SHOW_SEND_PACKET_DIALOG
    }
}
