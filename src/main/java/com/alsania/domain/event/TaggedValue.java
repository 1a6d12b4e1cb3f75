/*
 * Holds a string name and an untyped value, both set in the constructor and read back through
 * getters.
 */
package com.alsania.domain.event;

public class TaggedValue {
    private String name;
    private Object value;

    public TaggedValue(String name, Object value) {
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
