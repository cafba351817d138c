// Stand-in for the Google Mobile Ads SDK: reward given after a video, not the real SDK.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
