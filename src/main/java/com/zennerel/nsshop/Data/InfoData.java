/*
 * Plain holder whose setters keep the passed list references and whose getters return them, null
 * until set, so edits to a returned list change the stored one.
 */
package com.zennerel.nsshop.Data;

import java.util.ArrayList;

/**
 * Holds two lists, all_title and all_loc, through plain accessors.
 */
public class InfoData {
    ArrayList<String> all_title;
    ArrayList<String> all_loc;

    public ArrayList<String> getAll_title() {
        return all_title;
    }

    public void setAll_title(ArrayList<String> all_title) {
        this.all_title = all_title;
    }

    public ArrayList<String> getAll_loc() {
        return all_loc;
    }

    public void setAll_loc(ArrayList<String> all_loc) {
        this.all_loc = all_loc;
    }
}
