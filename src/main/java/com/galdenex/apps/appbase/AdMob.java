/*
 * Static holder for the ad account and for named ad unit codes, plus factories that build banner,
 * interstitial and rewarded video ads with test-device requests. SetAccount must run first: every
 * factory forms the unit id as account + "/" + pubcode, so with no account the id starts with
 * "null/". The banners map only stores name-to-code pairs; callers look codes up with getBanner
 * and pass them to the factories.
 */
package com.galdenex.apps.appbase;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;

public class AdMob {
    //region Properties and initialization
        private static String account;
        /**
         * Maps a name to a unit code suffix; AddBanner with an existing name replaces its code,
         * and getBanner returns null for an unknown name.
         */
        private static HashMap<String, String> banners = new HashMap<String, String>();
        /**
         * Keeps the part before the first "~" as the prefix for unit ids, while the whole code
         * initializes MobileAds, e.g. "pub~app" stores "pub"; without "~" the whole string is
         * kept.
         */
        public static void SetAccount(Context ctx, String accountcode) {
            account = accountcode.split("~")[0];
            MobileAds.initialize(ctx, accountcode);
        }
        public static String getAccount() {
            return account;
        }
    //endregion
    //region creation functions
        public static AdView preloadBanner(Context ctx, String pubcode, String testcode) {
            // Loads a SMART_BANNER ad without attaching it to any layout; the caller places the
            // returned view.
            AdView adView = new AdView(ctx);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(account + "/" + pubcode);
            AdRequest ar = new AdRequest.Builder().addTestDevice(testcode).build();
            adView.loadAd(ar);
            return adView;
        }

        /**
         * Same as preloadBanner, but the view is added to the layout with the given id before
         * loading; that view must exist in the activity and be a LinearLayout.
         */
        public static AdView addBannerToLayout(AppCompatActivity app, int layout, String pubcode, String testcode) {
            AdView adView = new AdView(app);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(account + "/" + pubcode);
            LinearLayout ad = app.findViewById(layout);
            ad.addView(adView);
            AdRequest ar = new AdRequest.Builder().addTestDevice(testcode).build();
            adView.loadAd(ar);
            return adView;
        }

        public static InterstitialAd createFullBanner(Context ctx, String pubcode, String testcode) {
            InterstitialAd interstitial = new InterstitialAd(ctx);
            interstitial.setAdUnitId(account + "/" + pubcode);
            AdRequest ar = new AdRequest.Builder().addTestDevice(testcode).build();
            interstitial.loadAd(ar);
            return interstitial;
        }

        /**
         * Rewarded videos take the unit id in loadAd instead of through a setter, and the instance
         * is obtained from MobileAds rather than constructed.
         */
        public static RewardedVideoAd createVideoAd(Context ctx, String pubcode, String testcode) {
            RewardedVideoAd videoAd= MobileAds.getRewardedVideoAdInstance(ctx);
            AdRequest ar = new AdRequest.Builder().addTestDevice(testcode).build();
            videoAd.loadAd(account + "/" + pubcode, ar);
            return videoAd;
        }

    //endregion
    //region Banner management
        public static void AddBanner(String name, String code) {
            banners.put(name, code);
        }
        public static String getBanner(String name) {
            return banners.get(name);
        }
    //endregion
}
