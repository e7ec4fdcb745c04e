/*
 * A name and index pair, plus one shared static current selection that is null until setCurrent is
 * called and can be cleared again by passing null.
 */
package com.cymezo.idpicture.data;

public class Selection {

    private String name;
    private int index;

    private static Selection current;

    public Selection(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public static Selection getCurrent() {
        return current;
    }

    public static void setCurrent(Selection s) {
        Selection.current = s;
    }

}
