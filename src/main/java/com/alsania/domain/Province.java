/*
 * Holds an id and a name set once by the constructor; getters expose them read-only.
 */
package com.alsania.domain;

public class Province {
    private int id;
    private String name;

    public Province(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
