/*
 * Pairs a string name with an untyped value that is fixed at construction and exposed through
 * getters.
 */
package com.alsania.domain.event;

public class NamedValue {
    private String name;
    private Object value;

    /**
     * With this constructor the value stays null.
     */
    public NamedValue(String name) {
        this.name = name;
    }

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
