// Stand-in for Google Mobile Ads' AdRequest: keeps the test device ids it is built with.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        mTestDevices = testDevices;
    }

    /** True when the upper-case md5 (hex) of this device's ANDROID_ID was added as a test device. */
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return mTestDevices.contains(hex.toString());
        } catch (Exception e) {
            return false;
        }
    }

    public static class Builder {

        private final List<String> mTestDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(mTestDevices));
        }
    }
}
