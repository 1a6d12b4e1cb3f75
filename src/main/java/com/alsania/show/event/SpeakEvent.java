/*
 * Pairs a speak action with optional SpeakData, which holds a user and a boolean flag; the
 * constructor used decides which fields are set.
 */
package com.alsania.show.event;

import com.alsania.show.bean.UserBean;

public class SpeakEvent {
    public enum SpeakAction {
        INIT, APPEND_USER, REMIND_SPEAK, NORMAL_SPEAK, SEND_COMMON_EMOJI, SEND_SPECIAL_EMOJI
    }

    /**
     * Either field can be left out depending on the constructor, so readers should not assume both
     * are filled.
     */
    public static class SpeakData {
        private UserBean user;
        private boolean flag;

        public SpeakData(UserBean user, boolean flag) {
            this.user = user;
            this.flag = flag;
        }

        /**
         * Leaves user null, so getUser returns null for data built from a flag alone.
         */
        public SpeakData(boolean flag) {
            this.flag = flag;
        }

        public boolean getFlag() {
            return flag;
        }

        public UserBean getUser() {
            return user;
        }
    }

    private SpeakAction action;
    private SpeakData data;

    /**
     * Leaves data null; handlers for actions sent this way must check before calling
     * getData().getFlag().
     */
    public SpeakEvent(SpeakAction action) {
        this.action = action;
    }

    public SpeakEvent(SpeakAction action, SpeakData data) {
        this.action = action;
        this.data = data;
    }

    public SpeakAction getAction() {
        return action;
    }

    public SpeakData getData() {
        return data;
    }
}
