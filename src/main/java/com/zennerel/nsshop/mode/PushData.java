package com.zennerel.nsshop.mode;

/**
 * One price-push sign-up, as the database server lists it (fuc=push): the game id, the account,
 * the device's push token and the time.
 */
public class PushData {
    String fid;
    String name;
    String token;
    String time;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
