/*
 * Immutable pair of a numeric id and a name, fixed when constructed.
 */
package com.alsania.domain;

public class City {
    private int id;
    private String name;

    public City(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }
}
