// Stand-in for the Google Mobile Ads SDK: entry point, offline fake ads, not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    /**
     * Empty, unlike the SDK, which initializes on this call.
     */
    public static void initialize(Context ctx, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context ctx) {
        return new Video(ctx);
    }

    // Reuses the interstitial's load/show logic and maps its events to video events.
    private static class Video extends AdListener implements RewardedVideoAd, RewardItem {
        private final InterstitialAd ad;
        private RewardedVideoAdListener listener;

        Video(Context ctx) {
            ad = new InterstitialAd(ctx);
            ad.setAdListener(this);
        }

        public void loadAd(String adUnitId, AdRequest request) {
            ad.setAdUnitId(adUnitId);
            ad.loadAd(request);
        }

        public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
            listener = l;
        }

        public void show() {
            ad.show();
        }

        public String getType() {
            return "coins";
        }

        public int getAmount() {
            return 1;
        }

        @Override
        public void onAdLoaded() {
            if (listener != null) listener.onRewardedVideoAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(errorCode);
        }

        /**
         * Grants a fixed 1 "coins" at once on opening; the SDK waits for the video and takes the
         * reward from the ad unit's settings.
         */
        @Override
        public void onAdOpened() {
            RewardedVideoAdListener l = listener;
            if (l == null) return;
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(this);
        }

        @Override
        public void onAdClosed() {
            if (listener != null) listener.onRewardedVideoAdClosed();
        }
    }
}
