package com.alsania.service;

import java.util.HashMap;

/** One request for RequestTask: the action id picks the ServerApi call, the params carry its arguments. */
public class ServiceTask {
    private final int actionId;
    private final HashMap<Object, Object> params;

    /**
     * The map is kept as passed, not copied, so changes the caller makes afterwards reach the
     * task.
     */
    public ServiceTask(int actionId, HashMap<Object, Object> params) {
        this.actionId = actionId;
        this.params = params;
    }

    public int getActionId() {
        return actionId;
    }

    public HashMap<Object, Object> getParams() {
        return params;
    }
}
