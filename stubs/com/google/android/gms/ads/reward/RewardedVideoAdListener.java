// Stand-in for the Google Mobile Ads SDK: rewarded video callbacks, not the real SDK.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int i);

    void onRewardedVideoCompleted();

    void onRewarded(RewardItem rewardItem);
}
