/*
 * Carries one of many miscellaneous UI and room actions, with its payload in one of two forms: a
 * PositionData pair of ints, or untyped varargs. The constructor used decides which form is
 * filled, and the other stays null, so handlers must know per action whether to call getData or
 * read args.
 */
package com.alsania.show.event;

public class MiscEvent {


    public enum MiscAction {
        SEND_IQ,
        CHANGE_POSTER_STATE,
        SEND_PRIVILEGE_REQUEST,
        CHANGE_PLAYER_ORIENTATION,
        CHANGE_PLAYER_3D,
        RELATION_CHANGE_STATE,
        SOFT_INPUT,
        UPDATE_LIGHT_MODEL,
        HIDE_CHEST_BOX_DIALOG,
        SWITCH_TO_PUBLIC_TALK,
        SET_DIALOG_HEIGHT,
        UPDATE_AUDIENCE_COUNT,
        ADJUST_PK_CONTAINER_HEIGHT,
        UPDATE_PK_RELATING_LAYOUT,
        UPDATE_BANNER_LAYOUT,
        UPDATE_FOLLOW_STATUS,
        SHOW_STAMP_DIALOG,
        SHOW_BOTTOM,
        SHOW_DIALOG,
        DISMISS_DIALOG,
        HIDE_BOTTOM,
        UPDATE_MSG,
        SHOW_BEAUTY_SETTING,
        ENTER_ROOM,
        SEND_START_OF,
        SEND_STOP_OF,
        SHOW_RED_PACKET_DIALOG, RESUME_MINIMIZED_GAME, ON_GAME_CLOSED, SHOW_PACK_DIALOG,
        SHOW_GIFT_DIALOG,
        UPDATE_PK_MESSAGE_DOT_STATUS,
        GET_EXTRA_INFO,
        CLOSE_VIP_DIALOG,
        POSTER_VISIBLE_CHANGE,
        CLOSE_GIFT_DIALOG,

    }

    public MiscAction action;
    /**
     * Null whenever the varargs constructor was used.
     */
    private PositionData data;

    public Object[] args;

    /**
     * A PositionData argument matches here before varargs is tried, so new MiscEvent(action, new
     * PositionData(3, 5)) sets data and leaves args null.
     */
    public MiscEvent(MiscAction action, PositionData data) {
        this.action = action;
        this.data = data;
    }

    /**
     * With only the action, this constructor runs and args becomes an empty array while data stays
     * null.
     */
    public MiscEvent(MiscAction action, Object... args) {
        this.action = action;
        this.args = args;
    }

    public PositionData getData() {
        return data;
    }

    /**
     * Two ints read back in the order given; the no-arg constructor leaves both at 0.
     */
    public static class PositionData {

        private int first;
        private int second;

        public PositionData() {
        }

        public PositionData(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getFirst() {
            return first;
        }

        public int getSecond() {
            return second;
        }
    }

}
