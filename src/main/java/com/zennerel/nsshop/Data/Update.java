/*
 * Holds a version as text, defaulting to "1", and parses it into an int on every read.
 */
package com.zennerel.nsshop.Data;

public class Update {
    String version = "1";

    public int getVersion() {
        return Integer.valueOf(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
