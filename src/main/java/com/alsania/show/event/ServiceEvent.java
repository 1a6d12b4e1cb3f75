/*
 * Carries a single service action with no payload, set at construction.
 */
package com.alsania.show.event;

public class ServiceEvent {
    public ServiceAction action;

    public ServiceEvent(ServiceAction action) {
        this.action = action;
    }

    public enum ServiceAction {
        PULL_UP_CUSTOMER_SERVICE
    }
}
