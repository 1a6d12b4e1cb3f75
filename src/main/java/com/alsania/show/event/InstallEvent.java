/*
 * Carries an install or app-update action with optional arguments.
 */
package com.alsania.show.event;

public class InstallEvent {
    public enum InstallAction {
        INSTALL_APK, UPDATE_APP
    }

    public InstallAction action;
    public Object[] args;

    /**
     * A call with only the action picks this constructor over the varargs one, so args stays null
     * rather than empty.
     */
    public InstallEvent(InstallAction action) {
        this.action = action;
    }

    public InstallEvent(InstallAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
