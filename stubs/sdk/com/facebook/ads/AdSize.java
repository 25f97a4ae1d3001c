// Stand-in for Facebook Audience Network's AdSize: the banner height the app asks for.
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    /** Height in dp. */
    int getHeight() {
        return mHeight;
    }
}
