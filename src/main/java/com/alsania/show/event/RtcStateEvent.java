/*
 * Exposes an RTC state action and an argument array through read-only getters.
 */
package com.alsania.show.event;

public class RtcStateEvent {

    public RtcStateAction getAction() {
        return action;
    }

    private RtcStateAction action;

    public enum RtcStateAction {
        SET_RTC_STATE
    }


    public Object[] getArgs() {
        return args;
    }

    private Object[] args;
}
