// Stand-in for Google Mobile Ads' MobileAds: hands out a rewarded video ad that never loads and never rewards.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    /** Error code reported to the listener: no ad to show. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new NoFillRewardedVideoAd();
    }

    private static class NoFillRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener mListener;

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            if (mListener != null) {
                mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
            // Nothing is ever loaded, so there is nothing to show.
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy(Context context) {
            mListener = null;
        }
    }
}
