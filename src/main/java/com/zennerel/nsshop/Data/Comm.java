/*
 * Plain holder for one comment's fields, filled through the setters. Every field is a String and
 * stays null until its setter is called.
 */
package com.zennerel.nsshop.Data;

/**
 * One comment on a game, as the database server lists it (fuc=comm, type=all).
 */
public class Comm {
    String fid;
    String comment;
    String name;
    String email;
    String time;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
