// Stand-in for the Google Mobile Ads SDK: banner drawn as a grey box saying "Ad", not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private final InterstitialAd ad;

    public AdView(Context context) {
        super(context);
        ad = new InterstitialAd(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFD6D6D6);
        setTextColor(0xFF303030);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
        ad.setAdUnitId(id);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public void setAdListener(AdListener l) {
        ad.setAdListener(l);
    }
}
