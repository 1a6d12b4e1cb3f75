/*
 * Carries one of the fixed ActionType values together with any arguments the action needs.
 */
package com.alsania.domain.event;

public class ActionEvent {
    public ActionType type;
    public Object[] args;

    /**
     * With this constructor args stays null, not an empty array.
     */
    public ActionEvent(ActionType type) {
        this.type = type;
    }

    public ActionEvent(ActionType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum ActionType {
        PULL_UP_POSTER,
        PULL_UP_GIFT,
        PULL_UP_GIFT_KNAPSACK,
        PULL_UP_GIFT_BY_TAB_ID,
        PULL_UP_GAME,
        REFRESH_ROOM,
        EXIT_ROOM,
        PULL_UP_CUSTOMER_SERVICE
    }
}
