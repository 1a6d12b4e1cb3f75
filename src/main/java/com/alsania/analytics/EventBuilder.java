package com.alsania.analytics;

/**
 * Each builder wraps a single event; build returns that same instance, so later with calls still
 * change it.
 */
public class EventBuilder {
    private AnalyticsEvent event;

    // Static method to start building a new event
    public static EventBuilder create() {
        EventBuilder builder = new EventBuilder();
        builder.event = new AnalyticsEvent();
        // Set the default timestamp
        builder.event.setTimestamp(System.currentTimeMillis());
        return builder;
    }

    // Method to set event type
    public EventBuilder withType(EventType type) {
        event.setType(type);
        return this;
    }

    // Method to set event category
    public EventBuilder withCategory(String category) {
        event.setCategory(category);
        return this;
    }

    // Method to add an additional parameter
    public EventBuilder withParam(String key, Object value) {
        event.getParams().put(key, value);
        return this;
    }




    // Method to build and return the AnalyticsEvent
    public AnalyticsEvent build() {
        return this.event;
    }

    public EventBuilder withPage(String page) {
        event.setPage(page);
        return this;
    }

    public EventBuilder withAction(String action) {
        event.setAction(action);
        return this;
    }
}
