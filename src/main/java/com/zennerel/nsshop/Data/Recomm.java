/*
 * Plain holder for one rating's fields, filled through the setters and read back through the
 * getters.
 */
package com.zennerel.nsshop.Data;

/**
 * One rating of a game (stars and text), as the database server lists it (fuc=recomm, type=all).
 */
public class Recomm {
    String fid;
    String name;
    String comment;
    /**
     * A float field defaults to 0.0, so a rating whose setRate was never called reads as zero
     * stars.
     */
    float rate;
    String time;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
