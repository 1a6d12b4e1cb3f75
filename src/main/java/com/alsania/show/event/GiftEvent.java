/*
 * Pairs a gift action with an optional GiftUserData that wraps one UserBean; both are fixed at
 * construction and read through getters.
 */
package com.alsania.show.event;

import com.alsania.show.bean.UserBean;

public class GiftEvent {
    private GiftAction action;
    private GiftUserData data;

    public enum GiftAction {
        SHOW_DIALOG, GIFT_SELECTED, PACK_GIFT_SELECTED, INIT_GIFT_DATA
    }

    public static class GiftUserData {
        private UserBean user;

        public GiftUserData(UserBean user) {
            this.user = user;
        }

        public UserBean getUser() {
            return user;
        }
    }

    /**
     * data may be null, in which case getData returns null and callers must check before reading
     * the user.
     */
    public GiftEvent(GiftAction action, GiftUserData data) {
        this.action = action;
        this.data = data;
    }

    public GiftAction getAction() {
        return action;
    }

    public GiftUserData getData() {
        return data;
    }
}
