// Stand-in for the Google Mobile Ads SDK: rewarded video ad, not the real SDK.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener l);

    void show();
}
