package com.lorratec.setting;

/**
 * One choice of a LayoutListUnit. Its place in the list is the index saved in TinyDB.
 */
public class Unit {
    private String name;

    public Unit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
