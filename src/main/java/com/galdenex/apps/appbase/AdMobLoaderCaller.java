/*
 * Notified by AdMobLoader once preloadBanners has issued its main ad requests.
 */
package com.galdenex.apps.appbase;

public interface AdMobLoaderCaller {
        void onFinishLoadingAds();
    }
