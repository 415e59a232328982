/*
 * Mutable holder of a name and an integer count, built by create or the setters; nothing is
 * validated, so null names and negative counts are stored as given.
 */
package com.galvonex.utils;

public class NameCount {
    private String name;
    private int count;

    public static NameCount create(String name, int count) {
        NameCount nameCount = new NameCount();
        nameCount.setName(name);
        nameCount.setCount(count);
        return nameCount;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
