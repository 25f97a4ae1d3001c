package com.zennerel.nsshop.Data;

import java.lang.reflect.Array;

/**
 * Holds two java.lang.reflect.Array values, all_title and all_loc, through plain accessors.
 */
public class InfoData {
    Array all_title;
    Array all_loc;

    public Array getAll_title() {
        return all_title;
    }

    public void setAll_title(Array all_title) {
        this.all_title = all_title;
    }

    public Array getAll_loc() {
        return all_loc;
    }

    public void setAll_loc(Array all_loc) {
        this.all_loc = all_loc;
    }
}
