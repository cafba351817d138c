// Stand-in for the Google Mobile Ads SDK: full-screen ad that never touches the network, not the
// real SDK. Also holds the load/show logic that AdView and the rewarded video reuse.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context ctx) {
    }

    public void setAdUnitId(String id) {
        unitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    // The result is posted to the main looper; the listener is read only when it runs.
    public void loadAd(AdRequest request) {
        final String id = unitId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loaded = !(id == null || id.isEmpty() || id.endsWith("/") || id.endsWith("/null"));
                AdListener l = listener;
                if (l == null) return;
                if (loaded) l.onAdLoaded();
                else l.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    // A loaded ad can be shown once; otherwise nothing happens.
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener l = listener;
        if (l == null) return;
        l.onAdOpened();
        l.onAdClosed();
    }
}
