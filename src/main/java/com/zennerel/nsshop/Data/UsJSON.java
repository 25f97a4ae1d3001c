/*
 * A plain holder for a release date, an image reference and a URL, each a String with a getter and
 * a setter and no checks; all three start as null.
 */
package com.zennerel.nsshop.Data;

public class UsJSON {

    String release_date;
    String us_images;
    String us_url;

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getUs_images() {
        return us_images;
    }

    public void setUs_images(String us_images) {
        this.us_images = us_images;
    }

    public String getUs_url() {
        return us_url;
    }

    public void setUs_url(String us_url) {
        this.us_url = us_url;
    }
}
