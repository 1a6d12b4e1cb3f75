/*
 * Pairs a string name with an untyped value; both are set once in the constructor and only read
 * afterwards.
 */
package com.alsania.domain.event;

public class KeyedValue {
    private String name;
    private Object value;

    public KeyedValue(String name, Object value) {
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
