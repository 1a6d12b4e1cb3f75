/*
 * Carries a card action plus untyped arguments; args holds whatever followed the action, or an
 * empty array when nothing did.
 */
package com.alsania.show.event;

public class CardEvent {

    public enum CardAction {
        REFRESH_CARD_DATA,                  // 刷新卡片数据
        ANCHOR_AUTHENTICATION_STATUS,
        REPLACE_ANCHOR_AUTHENTICATION
    }

    public CardAction action;
    public Object[] args;

    public CardEvent(CardAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
