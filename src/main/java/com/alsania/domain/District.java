/*
 * Immutable id and name pair; both are set only by the constructor and never changed.
 */
package com.alsania.domain;

public class District {
    private int id;
    private String name;

    public District(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
